/*
 * Tests the profile, support and text-update fragments opened from MainActivity's menu. Profile
 * details come from the API server's profile object, which one test edits in place and then
 * restores. The call and message buttons are checked through the intents they start, the
 * CALL_PHONE permission flow, and the toast shown when checkActivities leaves an intent with no
 * handler. Text updates are checked against the devices and requests the server records.
 */
package com.solremex.drberg

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactTest {

    @Test
    fun profileShowsTheLoadedDetailsAndCallsAndMessagesTheLoadedNumbers() {
        val main = startMain()
        val profile = main.open(R.id.menuProfile).requireView()
        val location = profile.findViewById<TextView>(R.id.tvLocation)
        // The profile loads asynchronously, so the location stays empty until the response is
        // applied.
        waitFor { location.text.isNotEmpty() }
        assertEquals("100 Example Street, Sample City, EX 00000", location.text.toString())
        assertEquals(
            "The doctor is a health educator who shares videos, audios and guides on nutrition, fasting and sleep through Health Guide.",
            profile.findViewById<TextView>(R.id.tvDescription1).text.toString()
        )

        profile.findViewById<View>(R.id.imageviewCall).performClick()
        // Without the permission, the call button only requests CALL_PHONE and waits for the
        // result callback.
        val ask = shadowOf(main).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CALL_PHONE), ask.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // Robolectric records the permission prompt as a started activity; clearing it lets the
        // next read return the call intent.
        shadowOf(app).clearNextStartedActivities() // the permission prompt
        // Replaying the granted result through the activity makes the profile place the call.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(Uri.parse("tel:555-010-0100"), shadowOf(app).nextStartedActivity.data)
        profile.findViewById<View>(R.id.imageviewMail).performClick()
        assertEquals("555-010-0101", shadowOf(app).nextStartedActivity.getStringExtra("address"))
        shadowOf(app).checkActivities(true) // no messaging app
        // With resolution checked, the SMS intent has no handler, so the fragment shows a toast
        // instead of starting it.
        profile.findViewById<View>(R.id.imageviewMail).performClick()
        assertEquals("No messaging app found.", ShadowToast.getTextOfLatestToast())

        // api.data is the live JSON the server answers with, so removing address changes the next
        // profile response.
        val fields = api.data.getAsJsonObject("profile")
        val address = fields.remove("address")
        try {
            main.open(R.id.menuSupport)
            main.open(R.id.menuProfile)
            // Even without an address, the reload has to close its wait dialog; the finally
            // restores address for the other tests.
            waitForTheDialogToClose()
        } finally {
            fields.add("address", address)
        }
    }

    @Test
    fun supportButtonsStartTextCallAndMailIntents() {
        // Granted up front, so the phone button calls straight away with no permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val support = startMain().open(R.id.menuSupport).requireView()
        support.findViewById<View>(R.id.buttonText).performClick()
        assertEquals("555-010-0001", shadowOf(app).nextStartedActivity.getStringExtra("address"))
        support.findViewById<View>(R.id.buttonPhone).performClick()
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals(Uri.parse("tel:555-010-0002"), call.data)
        support.findViewById<View>(R.id.buttonEmail).performClick()
        // The mail button starts an intent that carries the SENDTO intent as its EXTRA_INTENT.
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("info@support.example", mail.data!!.schemeSpecificPart)
        shadowOf(app).checkActivities(true) // no messaging app
        support.findViewById<View>(R.id.buttonText).performClick()
        assertEquals("No messaging app found.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun textUpdateSendsThePhoneWithTheStoredDeviceIdAndClearsTheFields() {
        val view = startMain().open(R.id.menuTextUpdates).requireView()
        val code = view.findViewById<EditText>(R.id.editTextCountryCode)
        val phone = view.findViewById<EditText>(R.id.editTextPhoneNumber)
        code.setText("+1")
        phone.setText("5550199")
        // The country code and number are sent joined as one phone value.
        view.findViewById<View>(R.id.buttonSendUpdate).performClick()

        // The fields are cleared only after a successful response, so an empty number marks
        // completion.
        waitFor { phone.text.isEmpty() }
        assertEquals("", code.text.toString())
        // The server stores the token MainActivity saved under device_id, keyed by the joined
        // phone.
        assertEquals(FirebaseInstanceId.getInstance().token, api.devices["+15550199"])
        // The plus sign arrives URL-encoded in the query.
        assertTrue(api.requests.any { it.startsWith("GET https://app.example/?json=store_device_id&phone=%2B15550199&") })
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        // The success message is shown in an alert dialog.
        assertEquals("Phone Added Successfully", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
