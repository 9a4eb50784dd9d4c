/*
 * Loads the first page of audio posts and shows them in a vertical list. onCreate starts the
 * request before any view exists and puts up a progress dialog that cannot be cancelled. When the
 * response arrives, the callback dismisses the dialog, parses the reply into AudiosModel items,
 * and binds them to the RecyclerView through a new AudiosAdapter. onCreateView only inflates the
 * layout that holds that RecyclerView.
 */
package com.solremex.drberg.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solremex.drberg.Parsing.Parser
import com.solremex.drberg.R
import com.solremex.drberg.adapters.AudiosAdapter
import com.solremex.drberg.models.AudiosModel
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceVolley
import org.json.JSONObject

class AudiosFragment : Fragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    var audiosModel=ArrayList<AudiosModel>()
    lateinit var pDialog: ProgressDialog
    private lateinit var linearLayoutManager: LinearLayoutManager
  override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both parameters stay null when the fragment was built without a Bundle, for example
        // directly instead of through newInstance.
        if (arguments != null) {
            mParam1 = requireArguments().getString(ARG_PARAM1)
            mParam2 = requireArguments().getString(ARG_PARAM2)
        }
        // The response callback calls requireView() only if the view still exists when the
        // response arrives.
        getAudios()
    }

   override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_music, container, false)
    }
    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"
        fun newInstance(param1: String, param2: String): AudiosFragment {
            val fragment = AudiosFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each call builds a new controller and posts an empty JSON body. The query fixes post_type to
     * audios and always asks for page 1.
     */
    fun getAudios(){
        val controller = APIController(ServiceVolley())
        val body = JSONObject()
        // The dialog is created before the request is posted. The callback reads the lateinit
        // pDialog, so it must be assigned by the time a response arrives.
        DisplayProgressDialog()
        controller.post("?json=get_cutom_post_list&post_type=audios&page=1", body) { response ->
            if(pDialog.isShowing) {
                pDialog.dismiss()
            }
            if (view == null) return@post
            // Each response replaces the whole list rather than appending to it.
            audiosModel=Parser.getAudiosResults(response.toString())
            linearLayoutManager = LinearLayoutManager(activity)
            var rvAudio: RecyclerView = requireView().findViewById(R.id.recycleViewAudios)
            rvAudio.layoutManager = linearLayoutManager
            val adapter = AudiosAdapter(audiosModel)
            rvAudio.adapter=adapter
            adapter.notifyDataSetChanged()
        }

    }
    /**
     * Builds a fresh dialog on every call and shows it at once. Because it is not cancelable, the
     * user cannot dismiss it until the callback does.
     */
    fun DisplayProgressDialog(){
        pDialog = ProgressDialog(activity)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.isIndeterminate = false
        pDialog.show()
    }
}
