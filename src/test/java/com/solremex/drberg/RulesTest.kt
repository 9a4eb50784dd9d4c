/*
 * Tests how the app handles the server's status: Parser returns results only for an ok status, and
 * a failed request still leaves CategoriesActivity with an empty list and no progress dialog.
 */
package com.solremex.drberg

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.solremex.drberg.Parsing.Parser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun parserKeepsTheResultOnlyWhenTheStatusIsOk() {
        // This line uses uppercase "OK", while ApiServer.ok() writes "ok", so the tests expect the
        // status check to accept either case.
        assertEquals("a", Parser.getVideosResults("""{"status":"OK","result":[{"title":"a"}]}""")[0].title)
        assertTrue(Parser.getAudiosResults("""{"status":"error","result":[{"title":"a"}]}""").isEmpty())
        assertTrue(Parser.getCoupons("""{"status":"ok"}""").isEmpty())
        assertTrue(Parser.getDocuments("""{"result":[{"title":"a"}]}""").isEmpty())
        assertTrue(Parser.getUpdatesRes("null").isEmpty())
    }

    @Test
    fun aServerErrorLeavesAnEmptyList() {
        val screen = start(CategoriesActivity::class.java,
            Intent(app, CategoriesActivity::class.java).putExtra("categoryPath", "?json=no_such_call"))
        val list = screen.findViewById<RecyclerView>(R.id.recycleViewCategories)
        waitFor { list.adapter != null }
        assertEquals(0, list.count)
        assertFalse(screen.pDialog.isShowing)
    }
}
