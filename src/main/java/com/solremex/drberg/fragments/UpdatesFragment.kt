/*
 * Shows the latest updates in a scrolling list. When the fragment is created, it posts one request
 * for page 1 and shows a blocking progress dialog while it waits. The response callback closes the
 * dialog and parses the JSON text through Parser into UpdatesModel items. It then binds those
 * items to the RecyclerView in the inflated layout, using a new vertical layout manager and
 * adapter.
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
import com.solremex.drberg.R
import com.solremex.drberg.Parsing.Parser
import com.solremex.drberg.adapters.UpdatesAdapter
import com.solremex.drberg.models.UpdatesModel
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceVolley
import org.json.JSONObject

class UpdatesFragment : Fragment() {
    /**
     * Each response replaces this list rather than adding to it, so it holds only the most
     * recently parsed items.
     */
    var updatesModel = ArrayList<UpdatesModel>()
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Each DisplayProgressDialog call creates a new dialog here; getUpdates calls that before
     * posting, so the field is set by the time the response callback reads it.
     */
    lateinit var pDialog: ProgressDialog

    private var mParam1: String? = null
    private var mParam2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
        // The request starts before the view is inflated; its callback reads view, and does
        // nothing more when the view is gone by the time the response arrives.
        getUpdates()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_updates, container, false)

    }


    fun getUpdates(){
        var request= ServiceVolley()
        var apiController= APIController(request)

        DisplayProgressDialog()

        var params= JSONObject()

        // The query asks only for page 1 and sends an empty params object; the lambda runs once
        // the response arrives.
        apiController.post("?json=get_latest_updates&page=1",params,{response->
            if(pDialog.isShowing ){
                pDialog.dismiss()
            }
            // The dialog is dismissed before this check, so it closes even when there is no view
            // left to fill.
            if (view == null) return@post
            updatesModel= Parser.getUpdatesRes(response.toString())
            // Every response sets a new layout manager and adapter on the RecyclerView instead of
            // refreshing existing ones.
            linearLayoutManager= LinearLayoutManager(activity)
            view!!.findViewById<RecyclerView>(R.id.recycleViewUpdates).layoutManager= linearLayoutManager

            val adapter=UpdatesAdapter(updatesModel)
            view!!.findViewById<RecyclerView>(R.id.recycleViewUpdates).adapter=adapter
            adapter.notifyDataSetChanged()
        })

    }



    fun DisplayProgressDialog() {
        pDialog= ProgressDialog(activity)
        pDialog.setMessage("Please wait..")
        // Because the dialog is not cancelable, the back button does not close it; the response
        // callback in getUpdates dismisses it.
        pDialog.setCancelable(false)

        pDialog.isIndeterminate = false
        pDialog.show()
    }

    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * Both values go into the arguments bundle under the keys above, and onCreate reads them
         * back into mParam1 and mParam2.
         */
        fun newInstance(param1: String, param2: String) =
            UpdatesFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
