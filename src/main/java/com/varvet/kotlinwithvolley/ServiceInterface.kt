package com.varvet.kotlinwithvolley

import org.json.JSONObject

/**
 * A JSON request: the handler gets the response object, or null when the request failed.
 */
interface ServiceInterface {
    fun post(path: String, params: JSONObject, completionHandler: (response: JSONObject?) -> Unit)
    fun get(path: String, params: JSONObject, completionHandler: (response: JSONObject?) -> Unit)
}
