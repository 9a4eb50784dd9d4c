/*
 * Registers a phone number for this device. Tapping the send button joins the country code and
 * number fields and sends them, with the device_id stored in "appData" preferences, as query
 * parameters of a GET request through APIController. A progress dialog is shown before the request
 * and dismissed in the response callback, which then hands the body to parseData. When the status
 * is "ok" and a phone field is present, parseData clears both fields and shows a confirmation
 * alert.
 */
package com.solremex.drberg.fragments

import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.solremex.drberg.R
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceInterface
import com.varvet.kotlinwithvolley.ServiceVolley

import org.json.JSONException
import org.json.JSONObject

/**
 * Bundle keys shared by newInstance and onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class TextUpdateFragment : Fragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    lateinit var pDialog: ProgressDialog
    /**
     * Set to true when textUpdate starts and back to false when the response callback runs.
     */
    var loading = false
    var sms = ""
    var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.text_update_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatButton>(R.id.buttonSendUpdate).setOnClickListener {
            textUpdate()
        }
    }

    fun textUpdate() {
        loading = true
        // Falls back to "" when no device_id is stored, and is null when the fragment has no
        // activity.
        var deviceId = activity?.getSharedPreferences("appData", Context.MODE_PRIVATE)?.getString("device_id", "")
        // The dialog is created before the request is sent, so pDialog is initialized by the time
        // the callback dismisses it.
        DisplayProgressDialog()
        val getApiHandler: ServiceInterface = ServiceVolley()
        val apiController = APIController(getApiHandler)
        val data = JSONObject()
        // The two fields are joined with no separator; for example, "1" and "5550100" give
        // "15550100".
        val phoneParam = requireView().findViewById<AppCompatEditText>(R.id.editTextCountryCode).text.toString() + requireView().findViewById<AppCompatEditText>(R.id.editTextPhoneNumber).text.toString()
        // Both values are URI-encoded so that characters such as "+" or spaces cannot break the
        // query string.
        val url = "https://app.example/?json=store_device_id&phone=" + Uri.encode(phoneParam) +"&device_id=" + Uri.encode(deviceId)

        apiController.get(url, data) { response ->
            loading = false
            // Dismissal errors, for example when the window is already gone, are ignored so that
            // the response is still handled.
            try {
                if (pDialog.isShowing) {
                    pDialog.dismiss()
                }
            } catch (e: java.lang.Exception) {
            }
            // If the fragment's view has been destroyed, parsing is skipped, because parseData
            // calls requireView, which would throw.
            if (view == null) return@get
            parseData(response.toString())
        }
    }

    /**
     * Malformed JSON or a missing key is only logged, and any status other than "ok" is silently
     * ignored.
     */
    fun parseData(response: String) {
        try {
            val jsonObj: JSONObject = JSONObject(response)
            val status: String = jsonObj.getString("status")
            if (status.equals("ok")) {
                // getString throws when "phone" is missing, so an "ok" response without it skips
                // clearing the fields and showing the alert.
                jsonObj.getString("phone")
                requireView().findViewById<AppCompatEditText>(R.id.editTextCountryCode).setText("")
                requireView().findViewById<AppCompatEditText>(R.id.editTextPhoneNumber).setText("")
                alert()
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun alert(){
        // The builder is null when the fragment is detached; every later step then does nothing,
        // and no dialog appears.
        val alertDialogBuilder = activity?.let { AlertDialog.Builder(it) }
        if (alertDialogBuilder != null) {
            alertDialogBuilder.setMessage("Phone Added Successfully")
        }
        if (alertDialogBuilder != null) {
            // The listener is empty, so tapping OK only triggers the dialog's default dismiss.
            alertDialogBuilder.setPositiveButton("OK", { dialog, which ->
            })
        }
        val alertDialog = alertDialogBuilder?.create()
        if (alertDialog != null) {
            alertDialog.show()
        }
    }

    /**
     * Same modal progress dialog as in SupportFragment; textUpdate relies on it to initialize
     * pDialog.
     */
    fun DisplayProgressDialog() {
        pDialog = ProgressDialog(activity)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.isIndeterminate = false
        pDialog.show()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment TextUpdateFragment.
         */
        fun newInstance(param1: String, param2: String) =
            TextUpdateFragment().apply {
                // The arguments are attached before use so that onCreate can read them back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
