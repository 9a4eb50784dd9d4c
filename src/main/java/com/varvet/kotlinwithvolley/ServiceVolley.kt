package com.varvet.kotlinwithvolley

import android.util.Log
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * Sends JSON requests through the application's one Volley queue. post takes a path under
 * basePath, get a full URL.
 */
class ServiceVolley : ServiceInterface {
    val TAG = ServiceVolley::class.java.simpleName
    val basePath = "http://app.example/"

    override fun post(path: String, params: JSONObject, completionHandler: (response: JSONObject?) -> Unit) {
        send(Request.Method.POST, basePath + path, params, completionHandler)
    }

    override fun get(path: String, params: JSONObject, completionHandler: (response: JSONObject?) -> Unit) {
        send(Request.Method.GET, path, params, completionHandler)
    }

    // A Volley error reaches the handler as null
    private fun send(method: Int, url: String, params: JSONObject, completionHandler: (response: JSONObject?) -> Unit) {
        val request = JsonObjectRequest(method, url, params,
            { response -> completionHandler(response) },
            { error ->
                Log.d(TAG, "$url failed: ${error.message}")
                completionHandler(null)
            })
        VolleyApplication.instance?.addToRequestQueue(request, TAG)
    }
}
