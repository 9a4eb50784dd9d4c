/*
 * Shows a paged list of documents in a RecyclerView, fetched by POST requests whose path is a base
 * string followed by a page number. onCreate asks for page 1 through getDocuments, whose callback
 * builds the adapter over the parsed list and then attaches a scroll listener. Each later scroll
 * state change asks for the next page through getMoreDocuments, which appends to the same list.
 * These calls share the loading flag, the page counter and the list, and a search button opens
 * another activity with the typed text.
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
import com.solremex.drberg.R
import com.solremex.drberg.Parsing.Parser
import com.solremex.drberg.SearchDocumentsActivity
import com.solremex.drberg.adapters.DocumentsAdapter
import com.solremex.drberg.models.DocumentsModel
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceInterface
import com.varvet.kotlinwithvolley.ServiceVolley
import org.json.JSONObject

class DocumentsFragment : Fragment() {
    /**
     * Created in the first page's callback. getMoreDocuments reads it, and is only reached through
     * the scroll listener, which is attached after this is set.
     */
    lateinit var adapter: DocumentsAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * True from the moment a next-page request is posted until its response arrives, so scroll
     * events in between start no second request.
     */
    var loading:Boolean = false
    private var mParam1: String? = null
    private var mParam2: String? = null
    lateinit var pDialog: ProgressDialog
    /**
     * Replaced by the first page's result, which is the same instance handed to the adapter, so
     * items added later show up once the adapter is notified.
     */
    var documentslistModel:ArrayList<DocumentsModel> = ArrayList()
    /**
     * Number of the last page requested: 1 for the first request, then raised by one just before
     * each further request.
     */
    var page:Int = 1
    /**
     * The request without its page number: each page's number is appended to it.
     */
    var path:String = "?json=get_cutom_post_list&post_type=documents&page="
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
        // Any first argument other than the empty string replaces the default base, and page
        // numbers are appended straight to it, so it must end where a number can follow.
        if(mParam1 != "")
        {
            path = "$mParam1"
        }
        // The first page is requested in onCreate. Its callback reads views through requireView(),
        // once onViewCreated has run and until the view is destroyed.
        getDocuments(path + page)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_documents, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // A search starts only when the field holds text, which is passed under the "search"
        // extra; an empty field does nothing.
        requireView().findViewById<AppCompatButton>(R.id.buttonDocumentSearch).setOnClickListener {
            val searchText:AppCompatEditText = requireView().findViewById<AppCompatEditText>(R.id.ediTextDocumentSearch)
            var length:Int = searchText.text?.length ?: 0
            var searchString:String = ""
            if(length>0)
            {
                searchString = requireView().findViewById<AppCompatEditText>(R.id.ediTextDocumentSearch).text.toString()

                var intent = Intent(activity,SearchDocumentsActivity::class.java).putExtra("search",searchString)
               startActivity(intent)
            }

        }
    }

    fun getDocuments(path:String)
    {
        val service = ServiceVolley()
        val controller: ServiceInterface = APIController(service)
        // The dialog cannot be cancelled, so it stays until the callback below dismisses it.
        DisplayProgressDialog()
        controller.post (path, JSONObject()) { response: JSONObject? ->

                    if (pDialog.isShowing) pDialog.dismiss()
                    // The dialog is closed first, even when the view is gone; the response is then
                    // dropped, because requireView() would throw without a view.
                    if (view == null) return@post
                    // The first page replaces the whole list. Later pages are appended in
                    // getMoreDocuments.
                    documentslistModel = Parser.getDocuments(response.toString())
                    linearLayoutManager = LinearLayoutManager(activity)
                    requireView().findViewById<RecyclerView>(R.id.recycleViewDocuments).layoutManager = linearLayoutManager
                    adapter = DocumentsAdapter(documentslistModel)
                    requireView().findViewById<RecyclerView>(R.id.recycleViewDocuments).adapter = adapter
                    // The listener is added only here, once the adapter exists.
                    scroll()
                    adapter.notifyDataSetChanged()
        }
    }

    fun getMoreDocuments(path:String)
    {
        val service = ServiceVolley()
        val controller: ServiceInterface = APIController(service)
        controller.post (
            path, JSONObject())

                { response: JSONObject? ->
                    loading = false
                    // New items are appended to the list the adapter already holds, so the list
                    // keeps its scroll position.
                    documentslistModel.addAll(Parser.getDocuments(response.toString()))
                    adapter.notifyDataSetChanged()
                }
    }

    /**
     * Any change of scroll state, not only reaching the end, asks for the next page while none is
     * pending: with page at 1, the first drag sets loading, raises page to 2 and posts path
     * followed by "2".
     */
    fun scroll()
    {
        requireView().findViewById<RecyclerView>(R.id.recycleViewDocuments).addOnScrollListener(object:RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                Log.d("count",recyclerView.layoutManager?.itemCount.toString())
                    if(loading == false) {
                        loading = true
                        page = page + 1
                        getMoreDocuments("$path$page")
                    }
            }
        })
    }

    /**
     * Each call makes a new dialog and replaces pDialog, so the callback dismisses the most recent
     * one.
     */
    fun DisplayProgressDialog() {
        pDialog = ProgressDialog(activity)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.isIndeterminate = false
        pDialog.show()
    }

    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment DocumentsFragment.
         */
        fun newInstance(param1: String, param2: String) =
            DocumentsFragment().apply {
                // onCreate reads both values back from these arguments.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
