/*
 * An Application that publishes itself through instance in onCreate and builds one Volley queue
 * lazily. addToRequestQueue tags each request before adding it to that queue.
 */
package com.varvet.kotlinwithvolley

import android.app.Application
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * The app's Application: holds the one Volley request queue that ServiceVolley uses.
 */
class VolleyApplication : Application() {

    /**
     * Built on first use from the application context, so the queue is not tied to any activity.
     */
    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(applicationContext) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun <T> addToRequestQueue(request: Request<T>, tag: String) {
        request.tag = tag
        requestQueue.add(request)
    }

    companion object {
        /**
         * This stays null until onCreate runs, and ServiceVolley's safe call queues nothing while
         * it is null.
         */
        var instance: VolleyApplication? = null
    }
}
