/*
 * Provides a support screen whose three buttons start a phone call, open a messaging app with a
 * prefilled text, or open an email app chooser, each aimed at a fixed target. The call path checks
 * the CALL_PHONE permission first and otherwise only asks for it, so a call is placed only by a
 * tap made while the permission is granted. The newInstance factory stores two strings in the
 * arguments bundle, and onCreate reads them back. A separate helper formats the hardware address
 * of the wlan0 network interface.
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

import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.solremex.drberg.R
import com.solremex.drberg.models.CouponsModel

import java.net.NetworkInterface
import java.util.Collections

/**
 * Bundle keys that newInstance writes and onCreate reads, so both sides must use the same keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [SupportFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SupportFragment : Fragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    var couponsModel: ArrayList<CouponsModel> = ArrayList()
    lateinit var pDialog: ProgressDialog
    /**
     * Request code sent with the CALL_PHONE permission request, so the result can be told apart
     * from other permission requests.
     */
    var MY_PERMISSIONS_REQUEST_CALL_PHONE = 100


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
        return inflater.inflate(R.layout.support_fragment, container, false)
    }

    /**
     * Listeners are attached only once the layout has been inflated, because requireView throws
     * before then.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatButton>(R.id.buttonText).setOnClickListener {
            sms("555-010-0001")
        }

        requireView().findViewById<AppCompatButton>(R.id.buttonPhone).setOnClickListener {
            phoneCall("555-010-0002")
        }

        requireView().findViewById<AppCompatButton>(R.id.buttonEmail).setOnClickListener {
            sendEmail("info@support.example")
        }
    }

    fun phoneCall(phone:String){
        val activity: FragmentActivity? = getActivity()
        // If the fragment is detached, activity is null and neither branch does anything.
        if (activity != null && ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CALL_PHONE
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // ACTION_CALL throws SecurityException if the permission is revoked between the check
            // and the start, so that case is only logged.
            try {
                val intent = Intent(
                    Intent.ACTION_CALL,
                    Uri.parse("tel:$phone")
                )
                startActivity(intent)
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        } else {
            if (activity != null) {
                // The request goes through the activity, so the activity's permission callback
                // receives the result with code 100.
                ActivityCompat.requestPermissions(
                    activity, arrayOf(android.Manifest.permission.CALL_PHONE),
                    MY_PERMISSIONS_REQUEST_CALL_PHONE
                )
            }
        }
    }

    fun sendEmail(email:String){
        // SENDTO with a mailto URI limits the choice to email apps, and fromParts encodes the
        // address into the URI.
        val intent = Intent(
            Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null
            )
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject")
        intent.putExtra(Intent.EXTRA_TEXT, "Body")
        startActivity(Intent.createChooser(intent, "Send email..."))
    }

    fun sms(sms:String){
        val smsIntent = Intent(Intent.ACTION_VIEW)
        // This MIME type targets the messaging app, while the "address" and "sms_body" extras
        // prefill the recipient and the text.
        smsIntent.type = "vnd.android-dir/mms-sms"
        smsIntent.putExtra("address", sms)
        smsIntent.putExtra("sms_body","Body of Message")
        // If no app handles the intent, the ActivityNotFoundException is caught and a short toast
        // is shown instead of crashing.
        try {
            startActivity(smsIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "No messaging app found.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a modal dialog that the user cannot cancel and stores it in pDialog; because pDialog
     * is lateinit, reading it before this runs throws.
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
         * @return A new instance of fragment SupportFragment.
         */
        fun newInstance(param1: String, param2: String) =
            SupportFragment().apply {
                // The arguments are set before the fragment is attached, so onCreate can read
                // them, including after the fragment is recreated.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    // Returns the wlan0 hardware address as colon-separated hex, or "" if unavailable
    fun getMacAddr(): String {
        try {
            val all: List<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only the interface named wlan0 is considered, and the first match decides the
                // result.
                if (!nif.name.equals("wlan0")) continue
                // A null hardware address makes the method return "" at once.
                val macBytes = nif.hardwareAddress ?: return ""
                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon; for example, bytes
                    // 0x0A and 0xFF give "0A:FF:".
                    res1.append(String.format("%02X:", b))
                }
                // The trailing colon is removed, so "0A:FF:" becomes "0A:FF"; the length check
                // guards against an empty address.
                if (res1.length > 0) {
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: java.lang.Exception) {
        }
        // Reached when no wlan0 interface exists or when any exception was swallowed above.
        return ""
    }
}
