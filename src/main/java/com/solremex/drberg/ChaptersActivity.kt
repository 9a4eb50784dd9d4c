/*
 * Loads one audio book, identified by the "bookId" intent extra, and lists its chapters. onCreate
 * builds the request path, and getAudioBookData posts it with an empty JSON body while a blocking
 * progress dialog shows. The callback takes the "result" object, maps it with Gson into a Result,
 * and gives both its chapters and the whole model to ChaptersBookAdapter.
 */
package com.solremex.drberg

import android.app.ProgressDialog
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solremex.drberg.Utils.Logs
import com.solremex.drberg.adapters.ChaptersBookAdapter
import com.solremex.drberg.models.Chapter
import com.solremex.drberg.models.Result
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceVolley

import kotlinx.android.synthetic.main.activity_chapters.*

import org.json.JSONException
import org.json.JSONObject

import java.lang.reflect.Type

class ChaptersActivity : AppCompatActivity() {
    lateinit var pDialog: ProgressDialog
    lateinit var adapter: ChaptersBookAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    var resultsList: ArrayList<Result> = ArrayList()
    var page = 1
    var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapters)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "Chapters"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val bundle = intent.extras
        // With no extras or no "bookId", the safe call yields null and toString() turns it into
        // the text "null", which becomes the post_id.
        getAudioBookData("api/berg/get_audio_book/?post_id=${bundle?.getString("bookId").toString()}")

    }


    fun getAudioBookData(path: String) {
        val serviceVolley = ServiceVolley()
        val apiController = APIController(serviceVolley)
        loading = true
        DisplayProgressDialog()
        val jsonObject = JSONObject()
        // Emptied before each request.
        resultsList.clear()
        apiController.post(path, jsonObject) {
            loading = false
            // The dialog is dismissed first, so a null or unusable response doesn't leave it up;
            // a failure here is swallowed.
            try {
                if (pDialog.isShowing) //dismiss progress dialog
                    pDialog.dismiss()
            }catch (e: Exception){}

            // A null response is ignored.
            if (it!=null) {
                try {

                    val jsonObject = JSONObject(it.toString())
                    val resultObj = jsonObject.getJSONObject("result")
                    val builderGson = Gson()
                    // The anonymous TypeToken subclass captures Result as a Type for Gson to map
                    // into.
                    val userType: Type = object : TypeToken<Result>() {}.type
                    val model: Result = builderGson.fromJson(resultObj.toString(), userType)
                    recycleViewChapters.layoutManager = LinearLayoutManager(this)
                    // The adapter gets the chapter list and the full model, so it can use
                    // book-level fields as well.
                    adapter = ChaptersBookAdapter(model.chapters as ArrayList<Chapter>, model)
                    recycleViewChapters.adapter = adapter

                } catch (e: JSONException) {
                    // Only JSON errors are caught, e.g. a reply without "result"; the list then
                    // keeps no adapter.
                    e.printStackTrace()
                }
                // Logged whether or not parsing succeeded.
                Logs.showLog("Audio Book Response", it.toString())

            }

        }

    }

    fun DisplayProgressDialog() {
        pDialog = ProgressDialog(this)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.isIndeterminate = false
        pDialog.show()
    }
}
