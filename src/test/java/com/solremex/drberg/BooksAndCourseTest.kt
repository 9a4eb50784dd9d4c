/*
 * Tests the mini-course screens, the audiobook list with its access-code dialog, and the chapter
 * list. Each screen is built from the intent the previous one fired. Up navigation is checked two
 * ways: up() for screens that just finish, and upTo() for screens that navigate to a parent
 * activity.
 */
package com.solremex.drberg

import android.content.DialogInterface
import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BooksAndCourseTest {

    @Test
    fun miniCourseSubmitOpensTheLessonsAndTheArrowCloses() {
        // The documents tile starts MiniCourseActivity instead of swapping in a fragment.
        startMain().open(R.id.imageViewDocuments)
        val course = start(MiniCourseActivity::class.java, started(MiniCourseActivity::class.java))
        course.findViewById<TextView>(R.id.buttonSubmit).performClick()
        val lessons = start(MiniCourseDetailNewActivity::class.java, started(MiniCourseDetailNewActivity::class.java))
        // The lessons body is the static miniCourseText string.
        assertEquals(app.getString(R.string.miniCourseText), lessons.findViewById<TextView>(R.id.tvMiniCourseDetail).text.toString())

        lessons.up()
        course.up()
        // Both arrows only finish their own activity; neither starts another.
        assertTrue(lessons.isFinishing && course.isFinishing)
    }

    @Test
    fun audioBookRowAsksForTheAccessCodeAWrongCodeShowsTheToastAndUpGoesHome() {
        startMain().open(R.id.buttonAudioBook)
        val bookList = start(AudioBookActivity::class.java, started(AudioBookActivity::class.java))
        // Waits until both books are listed before reading their titles.
        val books = bookList.list(R.id.recycleViewAudioBook, 2)
        assertEquals(listOf("The Low-Carb Handbook", "Rest and Recovery"), books.titles())

        books.row(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText("WRONG1")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Please add correct Password.", ShadowToast.getTextOfLatestToast())
        // A wrong code shows the toast and starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)

        // The book list goes up to MainActivity through navigateUpTo, which upTo intercepts.
        assertEquals(MainActivity::class.java.name, bookList.upTo())
    }

    @Test
    fun chaptersOfOneBookShowTheBookDateAndTimeAndPlayAndGoUpToTheBooks() {
        // The chapter screen is started directly with a bookId extra.
        val chapterList = start(ChaptersActivity::class.java, Intent(app, ChaptersActivity::class.java).putExtra("bookId", "501"))
        val chapters = chapterList.list(R.id.recycleViewChapters, 3)
        assertEquals("Chapter 1: Why Carbs Matter", chapters.text(0))
        // Each chapter row shows the book's date as weekday plus date, and its time in 12-hour
        // form.
        assertEquals("Mon 2026-08-10", chapters.text(0, R.id.tvDate))
        assertEquals("10:00:00 AM", chapters.text(0, R.id.tvtime))

        chapters.row(1).performClick()
        val play = started(AudioStreamingActivity::class.java)
        assertEquals("Chapter 2: Building a Plate", play.getStringExtra("title"))
        assertEquals("http://app.example/files/book-501-2.mp3", play.getStringExtra("audio"))
        // For every chapter, the player's text is the fixed chapterString.
        assertEquals(app.getString(R.string.chapterString), play.getStringExtra("content"))

        // Chapters navigate up to the book list, not to MainActivity.
        assertEquals(AudioBookActivity::class.java.name, chapterList.upTo())

        // For an unknown book id, the test only requires the wait dialog to close; it checks no
        // rows.
        start(ChaptersActivity::class.java, Intent(app, ChaptersActivity::class.java).putExtra("bookId", "999"))
        waitForTheDialogToClose()
    }
}
