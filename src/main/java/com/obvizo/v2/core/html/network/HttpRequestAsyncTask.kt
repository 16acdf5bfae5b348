package com.obvizo.v2.core.html.network

import com.obvizo.v2.core.data.content.DataManager
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * A request of a plugin page through an "obvizo://request" url. Its answer is kept for the page's later
 * requests to the same url, and given to the listener as the javascript url calling the page back:
 * `gbRequestDidSuccess(tag, data, url)` or `gbRequestDidFail(tag, status, url)`.
 * @param canExecuteHTTPRequest false when the page already got the answer (from the kept ones): nothing is sent
 */
class HttpRequestAsyncTask(private val canExecuteHTTPRequest: Boolean) {

    private var mListener: ((String) -> Unit)? = null

    /**
     * Sets the receiver, on the main thread, of the javascript url calling the page back.
     */
    fun setListener(listener: (String) -> Unit) {
        mListener = listener
    }

    /**
     * Sends the request: [params] are its url, the page's tag of the request, its method (GET by default) and
     * its body.
     */
    fun execute(vararg params: String?) {
        // When the page already holds the answer nothing is sent, and the listener is never
        // called.
        if (!canExecuteHTTPRequest) return
        // A request without a url is dropped with no callback; a missing tag becomes "0".
        val url = params.getOrNull(0) ?: return
        val tag = params.getOrNull(1) ?: "0"
        // An empty method counts as none, so "" sends a GET; an empty body is sent as no body.
        val method = params.getOrNull(2)?.takeIf { it.isNotEmpty() } ?: "GET"
        val body = params.getOrNull(3)?.takeIf { it.isNotEmpty() }

        PluginHttpClient.request(url, method, emptyMap(), body) { response ->
            val code = if (response.isSuccessful) {
                // Only successful answers are kept, so a failed request goes out again on the
                // page's next call.
                DataManager.instance().savePluginDataRequest(url, response.body)
                String.format("javascript:gbRequestDidSuccess('%s', '%s', '%s');", tag, encode(response.body.replace("\n", "")), url)
            } else {
                String.format("javascript:gbRequestDidFail('%s', '%s', '%s');", tag, response.status, url)
            }
            mListener?.invoke(code)
        }
    }

    /** Encodes [data] twice, for the page to unescape it and decode it. */
    private fun encode(data: String): String = try {
        // URLEncoder uses form encoding, where a space becomes "+", so "+" is turned into "%20"
        // after each pass. For example, "a b" gives "a%20b" and then "a%2520b".
        var encoded = URLEncoder.encode(data, "UTF-8").replace("+", "%20")
        encoded = URLEncoder.encode(encoded, "UTF-8").replace("+", "%20")
        encoded
    } catch (e: UnsupportedEncodingException) {
        // Every Java platform supports UTF-8, so the data is not expected to be passed unencoded.
        data
    }
}
