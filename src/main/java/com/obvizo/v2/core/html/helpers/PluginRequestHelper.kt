package com.obvizo.v2.core.html.helpers

import com.obvizo.v2.core.html.network.PluginHttpRequestAsyncTask
import org.json.JSONException
import org.json.JSONObject

/**
 * The requests of the plugin pages through `gb.request` of the toolkit.
 */
object PluginRequestHelper {

    /**
     * Sends the request described by [params], the JSON object the page posts: `url`, `method` (GET by default),
     * `headers` (an object), `body` (a string, or an object sent as JSON) and the names of the page's `success`
     * and `error` callbacks; [callback] receives the response.
     */
    @JvmStatic
    fun startGbHttpRequest(params: String, callback: PluginHttpRequestAsyncTask.PluginHttpRequestCallback) {
        // Invalid JSON or a missing url sends nothing, and the callback is never called.
        val json = try {
            JSONObject(params)
        } catch (e: JSONException) {
            return
        }
        val url = json.optString("url")
        if (url.isEmpty()) return

        val headers = HashMap<String, String>()
        json.optJSONObject("headers")?.let { headersJson ->
            headersJson.keys().forEach { key -> headers[key] = headersJson.optString(key) }
        }
        // A missing or JSON null body sends no body; a number or string is sent as its text, so 5
        // becomes "5".
        val body = when (val value = json.opt("body")) {
            null, JSONObject.NULL -> null
            is JSONObject -> {
                // Any Content-Type the page set, in any case, is kept.
                if (headers.keys.none { it.equals("Content-Type", ignoreCase = true) }) {
                    headers["Content-Type"] = "application/json; charset=UTF-8"
                }
                value.toString()
            }
            else -> value.toString()
        }

        // The method is GET when absent. Missing success or error names are passed as empty
        // strings.
        PluginHttpRequestAsyncTask(
            url,
            json.optString("method").ifEmpty { "GET" },
            headers,
            body,
            json.optString("success"),
            json.optString("error"),
            callback
        ).execute()
    }
}
