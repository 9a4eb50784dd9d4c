/*
 * Fetches the first page of coupons with a POST through APIController as soon as the fragment is
 * created, and shows them as a vertical list in recycleViewCoupon. getCoupons opens a wait dialog
 * first. Its response callback then dismisses the dialog, parses the response with
 * Parser.getCoupons into couponsModel and attaches a new CouponsAdapter. pDialog is state shared
 * between the two steps, so DisplayProgressDialog has to set it before the callback reads it.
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
import com.solremex.drberg.adapters.CouponsAdapter
import com.solremex.drberg.models.CouponsModel
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceVolley
import org.json.JSONObject

class CouponsFragment : Fragment() {

    private var mParam1: String? = null
    private var mParam2: String? = null
    lateinit var pDialog: ProgressDialog
    /**
     * Each parsed response replaces this list rather than adding to it, and the adapter is built
     * from whichever list the latest callback produced.
     */
    var couponsModel:ArrayList<CouponsModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }

        // The response callback below calls requireView() only while the view from onCreateView
        // exists when the response arrives.
        getCoupons()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_coupons, container, false)
    }

    private lateinit var linearLayoutManager: LinearLayoutManager

    // Loads the coupon list and shows it in the recycler view
    fun getCoupons() {
        val webcontroller = APIController(ServiceVolley())
        // This must run before post so the lateinit pDialog is already set when the callback
        // checks and dismisses it.
        DisplayProgressDialog()

        webcontroller.post(
            "?json=get_cutom_post_list&post_type=coupons&page=1",
            JSONObject()
        ) {
            if (pDialog.isShowing) {
                pDialog.dismiss()
            }
            // Returning here also skips parsing, so couponsModel keeps its previous contents.
            if (view == null) return@post
            couponsModel =
                Parser.getCoupons(it.toString())
            // A new manager is made for each response, and LinearLayoutManager lays items out
            // vertically by default.
            linearLayoutManager = LinearLayoutManager(this.activity)
            requireView().findViewById<RecyclerView>(R.id.recycleViewCoupon).layoutManager = linearLayoutManager
            val adapter = CouponsAdapter(couponsModel)
            requireView().findViewById<RecyclerView>(R.id.recycleViewCoupon).adapter = adapter
            adapter.notifyDataSetChanged()

        }
    }

    /**
     * Each call builds a new dialog and overwrites pDialog. Because setCancelable(false) is set,
     * the back button cannot close it, so it stays up until the response callback dismisses it.
     */
    fun DisplayProgressDialog() {
        pDialog = ProgressDialog(this.activity)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.isIndeterminate = false
        pDialog.show()
    }

    companion object {

        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * The params go into the arguments bundle, which onCreate reads back into mParam1 and
         * mParam2, so they survive when the system re-creates the fragment.
         */
        fun newInstance(param1: String, param2: String): CouponsFragment {
            val fragment = CouponsFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

    }
}
