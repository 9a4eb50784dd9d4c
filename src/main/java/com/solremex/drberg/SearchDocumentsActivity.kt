/*
 * Shows document search results one page at a time. onCreate and the search button call
 * getDocuments for page 1. It shows a blocking progress dialog, posts the query path and, in its
 * callback, parses the response into documentslistModel and binds a new adapter to it. scroll
 * installs a listener that, while loading is false, raises page and calls getMoreDocuments, which
 * only appends the parsed results to the same list. loading, page and searchString are shared by
 * these steps, so later pages reuse the last search text.
 */
package com.solremex.drberg

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solremex.drberg.Parsing.Parser
import com.solremex.drberg.adapters.DocumentsAdapter
import com.solremex.drberg.models.DocumentsModel
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceVolley

import kotlinx.android.synthetic.main.activity_search_documents.*

import org.json.JSONObject

class SearchDocumentsActivity : AppCompatActivity() {
    lateinit var adapter: DocumentsAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Set before each request and cleared in its callback; the scroll listener starts a fetch only
     * while it is false.
     */
    var loading = false
    lateinit var pDialog: ProgressDialog
    var documentslistModel: ArrayList<DocumentsModel> = ArrayList()
    /**
     * Page number sent in the query; reset to 1 by the search button and raised by one for each
     * scroll-started fetch.
     */
    var page = 1
    /**
     * The text of the search last run, which later pages search for too.
     */
    var searchString = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_documents)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "Search Documents"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val extras = intent.extras
        if (extras != null) {
            // Only searchString is set from the intent; the search field is left unchanged.
            searchString = extras.getString("search", "")
        }
        // Each tap starts over from page 1 with the text currently in the field.
        buttonDocumentASearch.setOnClickListener {
            page = 1
            searchString = ediTextDocumentASearch.text.toString()
            val path = "?s=${Uri.encode(searchString)}&post_type=documents&json=1&page=$page"
            getDocuments(path)
        }

        // For searchString "diet" the first path is ?s=diet&post_type=documents&json=1&page=1;
        // Uri.encode escapes spaces and & in other input.
        getDocuments("?s=${Uri.encode(searchString)}&post_type=documents&json=1&page=$page")

    }

    // Loads the first page and sets up the list
    fun getDocuments(path: String) {
        val serviceVolley = ServiceVolley()
        val apiController = APIController(serviceVolley)
        loading = true
        // The dialog cannot be cancelled, so it blocks the screen until the callback dismisses it.
        DisplayProgressDialog()
        apiController.post(
            path,
            JSONObject()
        ) {
            loading = false
            if (pDialog.isShowing()) {
                pDialog.dismiss()
            }
            // A new list object replaces the old one, so a new adapter is built for it below.
            documentslistModel = Parser.getDocuments(it.toString())
            linearLayoutManager = LinearLayoutManager(this)
            recycleViewDocumentsASearch.layoutManager = linearLayoutManager
            // The adapter holds this same list object, so later addAll calls in getMoreDocuments appear
            // after notifyDataSetChanged.
            adapter = DocumentsAdapter(documentslistModel)
            recycleViewDocumentsASearch.adapter = adapter
            // Reinstalls the single scroll listener for this new list.
            scroll()
            adapter.notifyDataSetChanged()
        }
    }

    // Loads a further page and appends it to the list
    fun getMoreDocuments(path: String) {
        val serviceVolley = ServiceVolley()
        val apiController = APIController(serviceVolley)
        loading = true
        apiController.post(
            path,
            JSONObject()
        ) {
            // Unlike getDocuments, this keeps the existing adapter, layout and listener and
            // touches no dialog; the listener from scroll stays in place and checks loading again.
            loading = false
            documentslistModel.addAll(Parser.getDocuments(it.toString()))
            adapter.notifyDataSetChanged()
        }
    }

    fun scroll() {
        // Clearing first means repeated calls never stack more than one listener.
        recycleViewDocumentsASearch.clearOnScrollListeners()
        recycleViewDocumentsASearch.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.d("count", recyclerView.layoutManager?.itemCount.toString())
                // Any change of scroll state, not only reaching the end, fetches the next page
                // when nothing is loading.
                if (!loading) {
                    loading = true
                    page++
                    var path = "?s=${Uri.encode(searchString)}&post_type=documents&json=1&page=$page"
                    getMoreDocuments(path)
                }
            }
        })
    }

    /**
     * Makes a new dialog on each call and stores it in pDialog so the callback can dismiss it.
     */
    fun DisplayProgressDialog() {
        pDialog = ProgressDialog(this)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.setIndeterminate(false)
        pDialog.show()
    }
}
