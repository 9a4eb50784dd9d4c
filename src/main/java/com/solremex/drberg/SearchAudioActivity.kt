/*
 * Shows audio search results one page at a time. onCreate and the search button call getAudios for
 * page 1. It shows a blocking progress dialog, posts the query path and, in its callback, parses
 * the response into audiosModel and binds a new adapter to that list. scroll then installs a
 * listener that, while loading is false, raises page and calls getMoreAudios, whose callback
 * appends the next page to the same list. loading, page and searchString are shared by these
 * steps, so each request path is built from the latest search text and the current page.
 */
package com.solremex.drberg

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solremex.drberg.Parsing.Parser
import com.solremex.drberg.adapters.AudiosAdapter
import com.solremex.drberg.models.AudiosModel
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceVolley

import kotlinx.android.synthetic.main.activity_search_audio.*

import org.json.JSONObject

class SearchAudioActivity : AppCompatActivity() {

    lateinit var adapter: AudiosAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Set before each request and cleared in its callback; the scroll listener starts a fetch only
     * while it is false, so scrolling does not start a second fetch while one is pending.
     */
    var loading = false
    lateinit var pDialog: ProgressDialog
    var audiosModel: ArrayList<AudiosModel> = ArrayList()
    /**
     * Page number sent in the query; set back to 1 for a new search and raised by one for each
     * scroll-started fetch, giving 1, then 2, then 3.
     */
    var page = 1
    var searchString = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_audio)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "Search Audios"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val extras = intent.extras
        if (extras != null) {
            // The starting search text may come from the launching intent under the key "search";
            // without it searchString stays empty.
            searchString = extras.getString("search", "")
            ediTextAudioSearch.setText(searchString)
        }

        // Uri.encode escapes the text so spaces or & cannot break the parameters; for "low carb"
        // on page 1 the path is ?s=low%20carb&post_type=audios&json=1&page=1.
        getAudios("?s=${Uri.encode(searchString)}&post_type=audios&json=1&page=$page")
        buttonAudioSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                searchString = ediTextAudioSearch.text.toString()
                page = 1
                getAudios("?s=${Uri.encode(searchString)}&post_type=audios&json=1&page=$page")
            }

        })

    }


    // Loads the first page and sets up the list
    fun getAudios(path: String) {
        val serviceVolley = ServiceVolley()
        val apiController = APIController(serviceVolley)
        loading = true
        // The dialog cannot be cancelled, so it blocks the screen until a callback dismisses it.
        DisplayProgressDialog()
        apiController.post(
            path,
            JSONObject()
        ) {
            loading = false
            if (pDialog.isShowing()) {
                pDialog.dismiss()
            }
            // This assigns a new list object rather than filling the old one, which is why a new
            // adapter is built below.
            audiosModel = Parser.getAudiosResults(it.toString())
            linearLayoutManager = LinearLayoutManager(this)
            recycleViewAudiosSearch.layoutManager = linearLayoutManager
            // The adapter holds this same list object, so items added to it in getMoreAudios appear
            // after notifyDataSetChanged.
            adapter = AudiosAdapter(audiosModel)
            recycleViewAudiosSearch.adapter = adapter
            scroll()
            adapter.notifyDataSetChanged()
        }
    }

    // Loads a further page and appends it to the list
    fun getMoreAudios(path: String) {
        val serviceVolley = ServiceVolley()
        val apiController = APIController(serviceVolley)
        loading = true
        apiController.post(
            path,
            JSONObject()
        ) {
            loading = false
            // getMoreAudios shows no dialog of its own, so this only dismisses one still left open
            // from getAudios.
            if (pDialog.isShowing()) {
                pDialog.dismiss()
            }
            // Appends to the list the adapter holds, so earlier pages stay above the new one.
            audiosModel.addAll(Parser.getAudiosResults(it.toString()))
            adapter.notifyDataSetChanged()
            recycleViewAudiosSearch.adapter = adapter
            scroll()
            adapter.notifyDataSetChanged()
        }
    }

    fun scroll() {
        // scroll runs after every load, so clearing first keeps a single listener on the list.
        recycleViewAudiosSearch.clearOnScrollListeners()
        recycleViewAudiosSearch.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.d("count", recyclerView.layoutManager?.itemCount.toString())
                // Any change of scroll state, not only reaching the bottom, requests the next page
                // when nothing is loading.
                if (!loading) {
                    loading = true
                    page++
                    var path = "?s=${Uri.encode(searchString)}&post_type=audios&json=1&page=$page"
                    getMoreAudios(path)
                }

            }
        })
    }

    /**
     * Makes a new dialog on each call and stores it in pDialog, where the request callbacks can
     * dismiss it.
     */
    fun DisplayProgressDialog() {
        pDialog = ProgressDialog(this)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.setIndeterminate(false)
        pDialog.show()
    }
}
