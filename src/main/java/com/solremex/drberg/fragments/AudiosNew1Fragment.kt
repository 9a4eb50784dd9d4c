/*
 * Lists audio posts page by page, loading more as the list is scrolled. onCreate picks the base
 * request path and loads the first page through getAudios. getAudios shows a progress dialog,
 * binds a new adapter to the parsed list and then attaches the scroll listener. Each scroll-state
 * change that happens while no request is pending advances page and calls getMoreAudios, which
 * appends the results to that same list and refreshes the adapter. The shared loading flag keeps
 * the listener from issuing a second request while one is still in flight. A search button opens
 * SearchAudioActivity with the typed text.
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
import com.solremex.drberg.Parsing.Parser
import com.solremex.drberg.R
import com.solremex.drberg.SearchAudioActivity
import com.solremex.drberg.adapters.AudiosAdapter
import com.solremex.drberg.models.AudiosModel
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceVolley
import org.json.JSONObject

class AudiosNew1Fragment : Fragment() {
    /**
     * Set to true when a request is posted and back to false when its response arrives. The scroll
     * listener reads it to decide whether to fetch.
     */
    var loading = false
    private lateinit var linearLayoutManager: LinearLayoutManager
     lateinit var adapter: AudiosAdapter
     var audiosarrayList=ArrayList<AudiosModel>()
    private var mParam1: String? = null
    private var mParam2: String? = null
    lateinit var pDialog: ProgressDialog
    /**
     * Holds the number of the page most recently requested. It starts at 1 and is raised before
     * each later request, so the first scroll fetches page 2.
     */
    var page=1
    /**
     * The request without its page number: each page's number is appended to it.
     */
    var path="?json=get_cutom_post_list&post_type=audios&page="

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = requireArguments().getString(ARG_PARAM1)
            mParam2 = requireArguments().getString(ARG_PARAM2)
        }

        // A non-empty param1 replaces the whole base path. Page numbers are still appended to
        // whatever path holds: with the default path, page 1 gives "...&page=1".
        if(mParam1!=""){
            path= mParam1.toString()
        }
        getAudios(path+page)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_audios, container, false)
    }
    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"
        fun newInstance(param1: String, param2: String): AudiosNew1Fragment {
            val fragment = AudiosNew1Fragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
    fun getAudios(path:String){
        val controller = APIController(ServiceVolley())
        val body = JSONObject()
        loading = true
        // The progress dialog appears only for this first load; getMoreAudios fetches without one.
        DisplayProgressDialog()
        controller.post(path, body) { response ->
            loading=false
            if(pDialog.isShowing) {
                pDialog.dismiss()
            }
            if (view == null) return@post
            // The first page replaces the list and binds a new adapter. Later pages arrive through
            // getMoreAudios.
            audiosarrayList=Parser.getAudiosResults(response.toString())
            linearLayoutManager = LinearLayoutManager(activity)
            var rvAudio: RecyclerView = requireView().findViewById(R.id.recycleViewAudios)
            rvAudio.layoutManager = linearLayoutManager
            adapter = AudiosAdapter(audiosarrayList)
            rvAudio.adapter=adapter
            // The listener is attached only after the adapter is assigned, because getMoreAudios
            // calls notifyDataSetChanged on it.
            scroll()
            adapter.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The button reads the search field at click time, not when the listener is set up.
        var btnSearch:AppCompatButton=requireView().findViewById(R.id.buttonAudioFSearch)
        btnSearch.setOnClickListener {
            var edtSearch: AppCompatEditText = requireView().findViewById(R.id.ediTexAudioFSearch)
            var search=edtSearch.text.toString()
            // The typed text is passed to SearchAudioActivity under the extra key "search".
            var intent=Intent(activity,SearchAudioActivity::class.java).putExtra("search",search)
            startActivity(intent)
        }
    }
    /**
     * Posts the given path and appends the parsed items to audiosarrayList, which is the list
     * handed to the adapter in getAudios.
     */
    fun getMoreAudios(path:String){
        val controller = APIController(ServiceVolley())
        val body = JSONObject()
        loading = true
        controller.post(path, body) { response ->
            loading=false
            // This callback has no view check and no dialog to dismiss. It relies on adapter
            // already being assigned, which holds because the listener is only attached after
            // getAudios has bound it.
            audiosarrayList.addAll(Parser.getAudiosResults(response.toString()))
           adapter.notifyDataSetChanged()
        }
    }
    fun scroll() {
        var rvAudio: RecyclerView = requireView().findViewById(R.id.recycleViewAudios)
        rvAudio.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            // Fires on every change of scroll state, not only at the end of the list. So any
            // scroll made while idle requests the next page.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.d("count",recyclerView.layoutManager?.itemCount.toString())
                if (!loading) {
                    // The flag is claimed before the request is built, so further state changes in
                    // the same gesture do not queue duplicate pages.
                    loading = true
                    page++
                    var path1=path+page
                    getMoreAudios(path1)
                }
            }
        })
    }
    fun DisplayProgressDialog(){
        pDialog = ProgressDialog(activity)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.isIndeterminate = false
        pDialog.show()
    }
}
