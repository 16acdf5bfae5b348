package com.obvizo.v2.core.html.network

/**
 * A request of a plugin page through `gb.request` of the toolkit: the response is given to [callback], with the
 * names of the page's success or error callback.
 */
class PluginHttpRequestAsyncTask(
    private val url: String,
    private val method: String,
    private val headers: Map<String, String>,
    private val body: String?,
    private val successCallback: String,
    private val errorCallback: String,
    private val callback: PluginHttpRequestCallback
) {

    /**
     * Receives, on the main thread, the end of a request.
     */
    interface PluginHttpRequestCallback {
        /**
         * [response] is never null as called here: an unread body is "".
         */
        fun didHttpRequestSuccess(successCallback: String, response: String?)
        fun didHttpRequestFail(errorCallback: String, errorCode: Int, errorResponse: String?)
    }

    /**
     * Sends the request.
     */
    fun execute() {
        // Both callbacks run on the main thread. On status -1 the server was not reached and
        // errorResponse is "". The body is passed as received, not escaped.
        PluginHttpClient.request(url, method, headers, body) { response ->
            if (response.isSuccessful) {
                callback.didHttpRequestSuccess(successCallback, response.body)
            } else {
                callback.didHttpRequestFail(errorCallback, response.status, response.body)
            }
        }
    }
}
