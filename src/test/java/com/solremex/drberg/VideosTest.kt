/*
 * Tests the videos screen against ApiServer: the list registers the push token, formats each row's
 * date and time, pages on scroll and opens detail. Search keeps its text across pages, an empty
 * search box starts nothing, and the detail screen shows and loads the tapped video.
 */
package com.solremex.drberg

import android.webkit.WebView
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideosTest {

    @Test
    fun videosListRegistersThePushTokenSplitsDateAndTimeAddsPagesOnScrollAndOpensDetail() {
        val list = list(startMain().open(R.id.imageViewVideos).requireView(), R.id.recycleViewVideos, 5)
        // The Firebase stub gives one token per process, so this key is the token the app sent,
        // and "android" is the os_type stored with it.
        waitFor { api.pushTokens[FirebaseInstanceId.getInstance().token] == "android" }
        assertEquals("Keto Basics for Beginners", list.text(0))
        assertEquals("Mon 2026-01-12", list.text(0, R.id.tvDate))
        assertEquals("09:30:00 AM", list.text(0, R.id.tvtime))

        list.scrollOn()
        waitFor { list.count > 5 }
        assertEquals(10, list.titles().distinct().size)
        // Row 5 is the first row of page 2, at index (2 - 1) * PAGE_SIZE = 5. It is the sixth
        // post, hence the video-6 link.
        list.row(5).performClick()
        assertEquals("http://app.example/embed/video-6", started(VideoDetailActivity::class.java).getStringExtra("videoLink"))
    }

    @Test
    fun videoSearchKeepsItsTextOnLaterPagesAndSearchesAgain() {
        val videos = startMain().open(R.id.imageViewVideos).requireView()
        list(videos, R.id.recycleViewVideos)
        search(videos, R.id.ediTextSearch, R.id.buttonSearch, "keto")
        val search = start(SearchVideoActivity::class.java, started(SearchVideoActivity::class.java))
        val results = search.list(R.id.recycleViewVideosSearch, 5)

        results.scrollOn()
        waitFor { results.count > 5 }
        // Seven rows are five from page 1 and two from page 2; page 2 filters by "keto" only if
        // its request still carries the s parameter.
        assertEquals(7, results.count)
        search(search.window.decorView, R.id.ediTextVideoSearch, R.id.buttonVideoSearch, "brisk walk")
        // The server matches search text in title, content and description, ignoring case. "brisk
        // walk" is not in this title, so the hit comes from the post's other text, and a count of
        // 1 shows that new results replace the old ones.
        waitFor { results.count == 1 }
        assertEquals("Walking for Weight Loss", results.text(0))
    }

    @Test
    fun emptySearchBoxOpensNothing() {
        val main = startMain()
        for ((tile, listId, box, button) in listOf(
            listOf(R.id.imageViewVideos, R.id.recycleViewVideos, R.id.ediTextSearch, R.id.buttonSearch),
            listOf(R.id.imageViewPdfResources, R.id.recycleViewDocuments, R.id.ediTextDocumentSearch, R.id.buttonDocumentSearch)
        )) {
            main.open(R.id.menuHome)
            val view = main.open(tile).requireView()
            list(view, listId)
            search(view, box, button, "")
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test
    fun videoDetailShowsTitleAndContentAndPlaysTheEmbedLink() {
        list(startMain().open(R.id.imageViewVideos).requireView(), R.id.recycleViewVideos).row(0).performClick()
        val detail = start(VideoDetailActivity::class.java, started(VideoDetailActivity::class.java))
        assertEquals("Keto Basics for Beginners", detail.supportActionBar!!.title)
        assertEquals(
            "The doctor explains what a ketogenic diet is and how to start it safely. Learn which foods to eat and which to skip.",
            detail.findViewById<TextView>(R.id.tvContent).text.toString()
        )
        assertEquals("http://app.example/embed/video-1", shadowOf(detail.findViewById<WebView>(R.id.webViewVideo)).lastLoadedUrl)
    }
}
