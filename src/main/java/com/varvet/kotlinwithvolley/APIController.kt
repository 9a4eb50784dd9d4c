package com.varvet.kotlinwithvolley

import org.json.JSONObject

/**
 * Hands every call on to the injected service, so screens depend on ServiceInterface alone.
 */
class APIController(private val service: ServiceInterface) : ServiceInterface {

    override fun post(path: String, params: JSONObject, completionHandler: (response: JSONObject?) -> Unit) {
        service.post(path, params, completionHandler)
    }

    override fun get(path: String, params: JSONObject, completionHandler: (response: JSONObject?) -> Unit) {
        service.get(path, params, completionHandler)
    }
}
