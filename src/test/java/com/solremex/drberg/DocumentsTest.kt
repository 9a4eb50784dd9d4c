/*
 * Tests the documents fragment's paging and search, the document search screen, and
 * DocumentViewerActivity's download-and-open path. Paging is checked both by row counts and by the
 * server's log of request URLs. The viewer test compares the downloaded bytes with the file the
 * server holds.
 */
package com.solremex.drberg

import android.content.Intent
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DocumentsTest {

    @Test
    fun documentsListAsksForEachNextPageOpensViewerAndSearch() {
        val documents = startMain().open(R.id.imageViewPdfResources).requireView()
        val list = list(documents, R.id.recycleViewDocuments, 5)
        // Scrolls to the bottom, so the appended page has to land below the visible rows.
        list.scrollBy(0, 10_000)
        // Remembered so the test can check that the append doesn't move the list.
        val top = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        list.scrollOn()
        waitFor { list.count > 5 }
        assertEquals(8, list.titles().distinct().size)
        // Idles again so the layout settles after the append before the position is read.
        idle()
        // the next page lands below, and the list stays where it was scrolled to
        assertEquals(top, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        list.scrollOn()
        // A further scroll must request page 3; the test checks only that the request goes out.
        waitFor { api.requests.any { it.endsWith("post_type=documents&page=3") } }

        list.row(7).performClick()
        assertEquals("Fasting Journal", started(DocumentViewerActivity::class.java).getStringExtra("title"))
        search(documents, R.id.ediTextDocumentSearch, R.id.buttonDocumentSearch, "in")
        assertEquals("in", started(SearchDocumentsActivity::class.java).getStringExtra("search"))
    }

    @Test
    fun documentSearchKeepsItsTextOnLaterPagesAndSearchesAgain() {
        val documents = startMain().open(R.id.imageViewPdfResources).requireView()
        list(documents, R.id.recycleViewDocuments)
        search(documents, R.id.ediTextDocumentSearch, R.id.buttonDocumentSearch, "in")
        val search = start(SearchDocumentsActivity::class.java, started(SearchDocumentsActivity::class.java))
        val results = search.list(R.id.recycleViewDocumentsASearch, 5)

        results.scrollOn()
        waitFor { results.count > 5 }
        // For "in", the count is six: five on the first page and one more after the scroll.
        assertEquals(6, results.count)
        search(search.window.decorView, R.id.ediTextDocumentASearch, R.id.buttonDocumentASearch, "electrolyte drink")
        // A new search replaces the results, which is why the count drops to one.
        waitFor { results.count == 1 }
        assertEquals("Electrolyte Drink Recipes", results.text(0))
    }

    @Test
    fun viewerShowsTheDocumentDownloadsItAndOpensTheFile() {
        // Marks external storage as mounted before the download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        list(startMain().open(R.id.imageViewPdfResources).requireView(), R.id.recycleViewDocuments).row(0).performClick()
        val viewer = start(DocumentViewerActivity::class.java, started(DocumentViewerActivity::class.java))
        assertEquals("Getting Started Guide", viewer.supportActionBar!!.title)
        assertEquals(
            "A printable overview of the first two weeks on a low-carb plan.",
            viewer.findViewById<TextView>(R.id.tvDocumentContent).text.toString()
        )

        var open: Intent? = null
        // The download and the viewer intent arrive asynchronously, so the loop polls until the
        // intent appears.
        waitFor { open = shadowOf(app).nextStartedActivity; open != null }
        assertEquals(Intent.ACTION_VIEW, open!!.action)
        assertEquals("application/pdf", open!!.type)
        // The authority is the package name plus .fileprovider, as DocumentViewerActivity.path
        // builds it.
        assertEquals("com.solremex.drberg.fileprovider", open!!.data!!.authority)
        // The URI path starts with the provider's downloads segment; removing it gives the file's
        // path under external storage.
        val downloaded = File(Environment.getExternalStorageDirectory(), open!!.data!!.path!!.removePrefix("/downloads"))
        // The saved file must match the server's file byte for byte.
        assertArrayEquals(File("stubs/server/files/guide.pdf").readBytes(), downloaded.readBytes())

        // For a link to a missing file, the dialog must still close and no viewer may open.
        start(DocumentViewerActivity::class.java, Intent(app, DocumentViewerActivity::class.java).putExtra("documentLink", "http://app.example/files/missing.pdf"))
        waitForTheDialogToClose()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
