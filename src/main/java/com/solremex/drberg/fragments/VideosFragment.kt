/*
 * Shows a paged list of videos that loads more pages as the user scrolls, plus a search box.
 * onCreate registers the device's Firebase token with a server, may replace the request prefix
 * with the first argument, and posts for page 1. That first response builds the adapter and
 * attaches the scroll listener. Later pages are appended to the same list the adapter holds. The
 * loading flag is set before each request and cleared in its callback, and it gates the scroll
 * listener so that pages are requested one at a time.
 */
package com.solremex.drberg.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.iid.FirebaseInstanceId
import com.solremex.drberg.R
import com.solremex.drberg.Parsing.Parser
import com.solremex.drberg.SearchVideoActivity
import com.solremex.drberg.adapters.VideosAdapter
import com.solremex.drberg.models.VideosModel
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceVolley
import org.json.JSONObject

class VideosFragment : Fragment() {
    var videosModelArrayList = ArrayList<VideosModel>()
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var adapter: VideosAdapter
    lateinit var pDialog: ProgressDialog
    /**
     * Holds the number of the last page requested: it starts at 1 for the first load and only
     * increases.
     */
    var page: Int = 1
    /**
     * True while a page request is pending; the scroll listener starts a new request only when
     * this is false, and the token callback also clears it.
     */
    var loading=false
    /**
     * The request without its page number: each page's number is appended to it.
     */
    var path = "?json=get_cutom_post_list&post_type=videos&page="

    private var mParam1: String? = null
    private var mParam2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }

        updateToken()
        if (mParam1 != null) {
            // A caller-supplied prefix replaces the default, and page numbers are appended to it
            // the same way, so the first request is that prefix followed by 1.
            path = mParam1.toString()
        }
        getVideos(path + page)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_videos, container, false)

    }

    fun getVideos(path: String) {
        var request = ServiceVolley()
        var apiController = APIController(request)
        loading=true
        DisplayProgressDialog()

        var params = JSONObject()

        apiController.post(path, params, { response ->
            loading=false
            if (pDialog.isShowing) {
                pDialog.dismiss()
            }
            if (view == null) return@post
            // The first page replaces the list; getMoreVideos later adds to this same object,
            // which is why the adapter built from it shows the added pages.
            videosModelArrayList = Parser.getVideosResults(response.toString())
            linearLayoutManager = LinearLayoutManager(activity)
            view!!.findViewById<RecyclerView>(R.id.recycleViewVideos).layoutManager = linearLayoutManager

            adapter = VideosAdapter(videosModelArrayList)
            view!!.findViewById<RecyclerView>(R.id.recycleViewVideos).adapter = adapter
            // The listener is attached only after the adapter exists, since getMoreVideos calls
            // adapter.notifyDataSetChanged on the lateinit field.
            scroll()
            adapter.notifyDataSetChanged()

        })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<AppCompatButton>(R.id.buttonSearch).setOnClickListener {

            // A click with an empty or null text field does nothing, because the elvis operator
            // turns a null length into 0.
            if((view.findViewById<AppCompatEditText>(R.id.ediTextSearch).text?.length ?: 0) > 0){
                var search=view.findViewById<AppCompatEditText>(R.id.ediTextSearch).text.toString()
                val intent=Intent(activity,SearchVideoActivity::class.java)
                    .putExtra("search",search)
                startActivity(intent)
            }

        }
    }
    fun updateToken(){
        val token=FirebaseInstanceId.getInstance().token
        var request = ServiceVolley()
        var apiController = APIController(request)

        var params = JSONObject()
        // The token and the OS type go into the registration query; the callback ignores the
        // response and only clears loading.
        apiController.get("https://api.example/dev/wp-json/apnwp/register?device_token="+token+"&os_type=android",params,{
            loading=false
        })
    }
    fun getMoreVideos(path: String) {
        var request = ServiceVolley()
        var apiController = APIController(request)
        loading=true

        var params = JSONObject()

        apiController.post(path, params, { response ->
            loading=false
            // This appends instead of replacing, so after pages 1 and 2 the list holds both pages'
            // items in the order their responses arrived.
            videosModelArrayList.addAll(Parser.getVideosResults(response.toString()))
            adapter.notifyDataSetChanged()
        })

    }

    // Requests the next page on every scroll state change while no request is running
    fun scroll() {
        // view!! relies on the view existing; getVideos calls this only after its own null check
        // on view.
        view!!.findViewById<RecyclerView>(R.id.recycleViewVideos).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Logs the adapter's current item count each time the scroll state changes.
                Log.d("count", recyclerView.layoutManager?.itemCount.toString())
                if (!loading) {
                    loading=true
                    // The counter advances before the request, so the first scroll asks for page
                    // 2.
                    page += 1
                    getMoreVideos(path + page)
                }

            }
        })
    }

    fun DisplayProgressDialog() {
        pDialog = ProgressDialog(activity)
        pDialog.setMessage("Please wait..")
        // The dialog cannot be closed by the user; the callback in getVideos dismisses it.
        pDialog.setCancelable(false)

        pDialog.isIndeterminate = false
        pDialog.show()
    }

    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        // Arguments are only attached when a path prefix is given
        fun newInstance(param1: String, param2: String) =
            VideosFragment().apply {
                val bundle = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
                // With an empty param1, arguments stays unset, so onCreate keeps the default
                // videos path and both mParam fields stay null.
                if (param1.length > 0) {
                    arguments = bundle
                }
            }
    }
}
