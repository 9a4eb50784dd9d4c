/*
 * Searches videos by a text term and shows the results in a list that keeps loading further pages
 * as the user scrolls. The term comes from the launching intent's "search" extra or from the
 * search button, and is sent as a query path to the request layer. getVideos empties the shared
 * list and, in its callback, installs a fresh adapter on the parsed results and reinstalls the
 * scroll listener. Each scroll event then calls getMoreVideos, which appends the next page to that
 * same list. The loading flag and page counter, shared by all three, keep at most one request
 * going and pick which page is asked for.
 */
package com.solremex.drberg

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solremex.drberg.Parsing.Parser
import com.solremex.drberg.adapters.VideosAdapter
import com.solremex.drberg.models.VideosModel
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceVolley
import org.json.JSONObject

class SearchVideoActivity : AppCompatActivity() {

    /**
     * Page number sent in the next request; reset to 1 for each new search and raised by one per
     * scroll-triggered load.
     */
    var page : Int = 1
    lateinit var adapter : VideosAdapter
    private  lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var pDialog: ProgressDialog
    /**
     * True from when a request is sent until its callback runs; the scroll listener starts no new
     * page while it is set.
     */
    var loading = false
    var videosModelArrayList = ArrayList<VideosModel>()
    /**
     * The text of the search last run, which later pages search for too.
     */
    var searchTxt : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_video)


        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "Search Videos"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val extras = intent.extras
        if (extras != null) {
            // Falls back to an empty term when the extra is missing.
            searchTxt = extras.getString("search", "")
            findViewById<AppCompatEditText>(R.id.ediTextVideoSearch).setText(searchTxt)
        }

        // Uri.encode escapes the term for the query, so "keto diet" becomes "keto%20diet" in
        // "?s=keto%20diet&post_type=videos&json=1&page=1".
        var path = "?s="+Uri.encode(searchTxt)+"&post_type=videos&json=1&page="+page

        getVideos(path)

        findViewById<AppCompatButton>(R.id.buttonVideoSearch).setOnClickListener(){
            // A new term restarts paging, so its first request asks for page 1 rather than
            // continuing the old count.
            page = 1

            searchTxt = findViewById<AppCompatEditText>(R.id.ediTextVideoSearch).text.toString()

            path = "?s="+Uri.encode(searchTxt)+"&post_type=videos&json=1&page="+page

            getVideos(path)
        }

    }


    /*search videos and show the first page of results*/
    fun  getVideos(path : String){
        val service = ServiceVolley()
        val apiController = APIController(service)

        loading = true

        DisplayProgressDialog()

        val jsonObject = JSONObject()

        // Empties the old results and, once an adapter exists, redraws it, so the previous search
        // stops showing while the request runs.
        videosModelArrayList.clear()
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()

        apiController.post(path, jsonObject) { jsonObject ->

            loading = false
            if(pDialog.isShowing){
                pDialog.dismiss()
            }

            // The list is replaced by the parsed page, and the adapter below is built on this same
            // object, so later addAll calls in getMoreVideos show up through it.
            videosModelArrayList = Parser.getVideosResults(jsonObject.toString())

            linearLayoutManager = LinearLayoutManager(this)
            val recycleViewVideosSearch = findViewById<RecyclerView>(R.id.recycleViewVideosSearch)
            recycleViewVideosSearch.layoutManager = linearLayoutManager
            adapter = VideosAdapter(videosModelArrayList)

            recycleViewVideosSearch.adapter = adapter
            // Reinstalled after each search so the listener is attached only once an adapter
            // exists for getMoreVideos to notify.
            scroll()

            adapter.notifyDataSetChanged()

        }
    }

    /*load the next page of videos and append it to the list*/
    fun  getMoreVideos(path : String){
        val service = ServiceVolley()
        val apiController = APIController(service)

        loading = true

        val jsonObject = JSONObject()

        apiController.post(path, jsonObject) { jsonObject ->

            loading = false


            // Appends rather than replaces, so page 2 lands after the 10 rows of page 1, if page 1
            // had 10.
            videosModelArrayList.addAll(Parser.getVideosResults(jsonObject.toString()))
            adapter.notifyDataSetChanged()

        }
    }


    fun scroll(){
        // Removes the listener from the previous search so repeated searches do not stack
        // listeners that each load a page.
        findViewById<RecyclerView>(R.id.recycleViewVideosSearch).clearOnScrollListeners()
        findViewById<RecyclerView>(R.id.recycleViewVideosSearch).addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                Log.d("count",recyclerView.layoutManager?.itemCount.toString())

                // Runs on any scroll state change, not only near the end of the list; with page at
                // 1, the first such event requests page 2.
                if(!loading){

                    loading = true
                    page++
                    var path = "?s="+Uri.encode(searchTxt)+"&post_type=videos&json=1&page="+page

                    getMoreVideos(path)

                }

            }
        })
    }

    fun  DisplayProgressDialog(){
        // A new dialog is built on every call, replacing the one in pDialog that the getVideos
        // callback dismisses.
        pDialog = ProgressDialog(this)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.isIndeterminate = false
        pDialog.show()
    }
}
