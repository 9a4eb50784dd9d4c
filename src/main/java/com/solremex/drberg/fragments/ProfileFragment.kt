/*
 * Shows profile page details and offers call and message actions. onCreate starts a GET request
 * through getProfile. Its callback closes the progress dialog and hands the JSON to parseData,
 * which fills the location and description texts and stores the phone and sms numbers. The click
 * handlers set in onViewCreated read those stored numbers, so they use whatever parseData last
 * saved. Calling needs the CALL_PHONE permission; when it is missing, phoneCall asks for it and
 * onRequestPermissionsResult places the call once it is granted.
 */
package com.solremex.drberg.fragments

import android.Manifest
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solremex.drberg.R
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceInterface
import com.varvet.kotlinwithvolley.ServiceVolley
import org.json.JSONException
import org.json.JSONObject

class ProfileFragment : Fragment() {

    /**
     * Set true just before the profile request and false when its response arrives.
     */
    var loading:Boolean = false
    private var mParam1: String? = null
    private var mParam2: String? = null
    lateinit var pDialog: ProgressDialog
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    var MY_PERMISSIONS_REQUEST_CALL_PHONE: Int = 100
    /**
     * Filled by parseData and read by the call action; sms is read by the message action.
     */
    var phone = ""
    var sms = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
        // The request starts before the view exists. Its callback checks view before parseData
        // calls requireView().
        getProfile()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatImageView>(R.id.imageviewCall).setOnClickListener {
            phoneCall()
        }
        requireView().findViewById<AppCompatImageView>(R.id.imageviewMail).setOnClickListener {
            // Opens a messaging app with the sms number as address and a fixed body; if no app
            // handles the intent, a toast is shown instead.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.type = "vnd.android-dir/mms-sms"
            intent.putExtra("address", sms)
            intent.putExtra("sms_body","Body of Message")
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, "No messaging app found.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun phoneCall()
    {
        // Both branches need an attached activity; when the fragment is detached, the click does
        // nothing.
        if (activity != null && ContextCompat.checkSelfPermission(activity!!,
                Manifest.permission.CALL_PHONE)
            == PackageManager.PERMISSION_GRANTED) {
            try {
                val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                // A SecurityException here is only printed, and the user sees no message.
                startActivity(callIntent)
            }catch (e:SecurityException)
            {
                e.printStackTrace()
            }

        } else {
            // Permission is not granted: ask for it, the result arrives in onRequestPermissionsResult
            if (activity != null) {
                requestPermissions(
                    arrayOf(Manifest.permission.CALL_PHONE),
                    MY_PERMISSIONS_REQUEST_CALL_PHONE)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        // Only the call-permission code is handled; results for any other code are ignored.
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_CALL_PHONE -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.size > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // The call uses the phone value at the time the result arrives, not at the
                    // time of the click.
                    val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone))
                    startActivity(callIntent)

                } else {
                    Toast.makeText(activity, "You need to grant permission for call feature.", Toast.LENGTH_SHORT).show()
                }
                return
            }
        }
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
         * @return A new instance of fragment ProfileFragment.
         */
        fun newInstance(param1: String, param2: String) =
            ProfileFragment().apply {
                // onCreate reads both values back from these arguments.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    fun getProfile()
    {
        loading = true
        DisplayProgressDialog()
        val service = ServiceVolley()
        val controller: ServiceInterface = APIController(service)

        controller.get (
            "http://app.example/?json=get_profile_page_details", JSONObject())

        { response: JSONObject? ->
            loading = false
           // Any exception from dismissing is swallowed, so the parse below still runs.
           try {
               if (pDialog.isShowing) pDialog.dismiss()
           }catch (e:Exception){}
            // parseData writes to views through requireView(), so a response that arrives after
            // the view is destroyed is skipped.
            if (view == null) return@get
            try {
                parseData(response.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * getString and getJSONObject throw when a key is missing. One absent field stops the parse
     * before phone and sms are set, and getProfile leaves the page as it was.
     */
    fun parseData(response: String){
        val mainObject = JSONObject(response)
        val status = mainObject.getString("status")
        val pageDetails = mainObject.getJSONObject("page")
        val pageCustomFields = pageDetails.getJSONObject("custom_fields")


        val emailAddress = pageCustomFields.getString("email_address")
        val phoneNumber = pageCustomFields.getString("phone_number")
        val smsNumber = pageCustomFields.getString("sms_number")
        val websiteURL = pageCustomFields.getString("website_url")
        val shopLink = pageCustomFields.getString("shop_link")
        val aboutDrBreg = pageCustomFields.getString("about_owner")
        val address = pageCustomFields.getString("address")

        // These fields keep their earlier values unless every lookup above succeeds.
        phone = phoneNumber
        sms = smsNumber

        requireView().findViewById<AppCompatTextView>(R.id.tvLocation).text = address
        requireView().findViewById<AppCompatTextView>(R.id.tvDescription1).text = aboutDrBreg

    }

    /**
     * Non-cancelable, so it stays on screen until the profile callback dismisses it.
     */
    fun DisplayProgressDialog() {
        pDialog = ProgressDialog(activity)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.isIndeterminate = false
        pDialog.show()
    }
}
