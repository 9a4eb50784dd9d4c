/*
 * Loads the audio book list from the server and shows it in a RecyclerView under a toolbar with an
 * up arrow. onCreate calls getAudioBookData once with a fixed path. That method shows a blocking
 * progress dialog, posts an empty JSON body through APIController over ServiceVolley, and in the
 * response callback uses Gson to parse the reply into an AudioBook. The callback then binds that
 * AudioBook's result list to a new AudioBookAdapter and closes the dialog.
 */
package com.solremex.drberg

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solremex.drberg.Utils.Logs
import com.solremex.drberg.adapters.AudioBookAdapter
import com.solremex.drberg.models.AudioBook
import com.solremex.drberg.models.Result
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceVolley
import org.json.JSONException
import org.json.JSONObject

class AudioBookActivity : AppCompatActivity() {

    lateinit var adapter: AudioBookAdapter
    var resultsList: ArrayList<Result> = ArrayList<Result>()
    var loading = false
    private var linearLayoutManager: LinearLayoutManager? = null
    var page = 1
    lateinit var pDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_book)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "Audio Book"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)


        getAudioBookData("api/berg/get_audio_books/")
    }

    fun getAudioBookData(path: String) {
        val volley = ServiceVolley()
        val controller = APIController(volley)
        loading = true
        // Must run before the request, because the callback reads the lateinit pDialog. The dialog
        // cannot be cancelled, so it blocks the screen until the callback closes it.
        DisplayProgressDialog()
        val requestObject = JSONObject()
        resultsList.clear()

        controller.post(path, requestObject, { response ->

            loading = false
            if (response != null) {
                try {

                    val jsonObject = JSONObject(response.toString())
                    val gson = Gson()
                    // The anonymous TypeToken subclass records the AudioBook type so Gson knows
                    // which class to build.
                    val type = object : TypeToken<AudioBook>() {

                    }.type
                    val audioBook =
                            gson.fromJson<AudioBook>(jsonObject.toString(), type)
                    // The layout manager and adapter are set fresh on each response. Any earlier
                    // list on screen is replaced, not added to.
                    findViewById<RecyclerView>(R.id.recycleViewAudioBook).layoutManager = LinearLayoutManager(this)
                    adapter = AudioBookAdapter(audioBook.result as ArrayList<Result>)
                    findViewById<RecyclerView>(R.id.recycleViewAudioBook).adapter = adapter

                    // Any exception from checking or closing the dialog is swallowed. This keeps
                    // it from escaping the callback and skipping the log call below.
                    try {
                        if (pDialog.isShowing())
                            pDialog.dismiss()
                    } catch (e: Exception) {
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // This runs for every non-null response, even one whose parsing threw a
                // JSONException above.
                Logs.showLog("Audio Book Response", response.toString())
            }

        })
    }

    /**
     * Builds a new dialog on each call and overwrites pDialog, so later checks see only the newest
     * dialog.
     */
    fun DisplayProgressDialog() {
        pDialog = ProgressDialog(this)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.setIndeterminate(false)
        pDialog.show()
    }
}
