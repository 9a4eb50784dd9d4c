/*
 * Shows a paged list of videos for the category named in the launching intent's "name" extra.
 * onCreate requests page 1 through getVideos, which shows a blocking progress dialog, parses the
 * reply, builds the layout manager and adapter, and attaches the scroll listener. After that,
 * scroll state changes request later pages through getMoreVideos, which appends to
 * videosModelArrayList and notifies the adapter. The loading flag, shared by all three, stops a
 * new page request from starting while one is pending.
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
import com.solremex.drberg.adapters.VideosAdapter
import com.solremex.drberg.models.VideosModel
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceVolley

import kotlinx.android.synthetic.main.activity_videos_categ.*

import org.json.JSONObject

class CategoriesVideosActivity : AppCompatActivity() {
    lateinit var pDialog: ProgressDialog
    lateinit var adapter: VideosAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * The first response replaces this list; each later page is appended to it.
     */
    var videosModelArrayList: ArrayList<VideosModel> = ArrayList()
    /**
     * Number of the last page requested; the first scroll event after page 1 asks for page=2.
     */
    var page = 1
    var loading = false
    /**
     * Kept so the scroll listener can rebuild the same category query for later pages.
     */
    private var category: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos_categ)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        val bundle = intent.extras
        var name: String = ""
        if (bundle != null)
            name = bundle.getString("name", "")
        category = name
        supportActionBar?.title = name
        // Uri.encode escapes the name so spaces or ampersands don't break the query, e.g. "Keto
        // Diet" becomes "Keto%20Diet".
        getVideos("?json=get_cutom_post_list&post_type=videos&category=" + Uri.encode(name) + "&page=" + page)
    }

    fun getVideos(path: String) {
        val serviceVolley = ServiceVolley()
        val apiController = APIController(serviceVolley)
        loading = true
        DisplayProgressDialog()
        apiController.post(path, JSONObject()) {
            loading = false
            if (pDialog.isShowing) //dismiss progress dialog
                pDialog.dismiss()
            videosModelArrayList = Parser.getVideosResults(it.toString())
            linearLayoutManager = LinearLayoutManager(this)
            recycleViewCatVideos.layoutManager = linearLayoutManager
            adapter = VideosAdapter(videosModelArrayList)
            recycleViewCatVideos.adapter = adapter
            // The listener is attached only after the adapter exists, so getMoreVideos always has
            // an adapter to notify.
            scroll()
            adapter.notifyDataSetChanged()
        }

    }


    fun getMoreVideos(path: String) {
        val serviceVolley = ServiceVolley()
        val apiController = APIController(serviceVolley)
        loading = true
        apiController.post(path,JSONObject()) {
            loading = false
            videosModelArrayList.addAll(Parser.getVideosResults(it.toString()))
            adapter.notifyDataSetChanged()
        }
    }

    fun scroll() {
        recycleViewCatVideos.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView,newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.d("count", recyclerView.layoutManager?.itemCount.toString())
                // Any scroll state change, not only reaching the end, starts the next page when no
                // request is pending.
                if (!loading) {
                    loading = true
                    page++
                    val path = "?json=get_cutom_post_list&post_type=videos&category=" + Uri.encode(category) + "&page="+page
                    getMoreVideos(path)
                }
            }
        })
    }

    /**
     * Each call replaces pDialog; it can't be cancelled, so only the response callback removes it.
     */
    fun DisplayProgressDialog() {
        pDialog = ProgressDialog(this)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.isIndeterminate = false
        pDialog.show()
    }
}
