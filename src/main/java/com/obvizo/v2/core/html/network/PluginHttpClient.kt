package com.obvizo.v2.core.html.network

import android.os.Handler
import android.os.Looper
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The HTTP requests of the plugin pages: run on a background thread, their result handed on the main thread.
 */
internal object PluginHttpClient {

    /**
     * Applies to connecting and to reading separately, so a slow server can hold a request longer
     * than 15 s.
     */
    private const val TIMEOUT_MILLIS = 15000

    /**
     * Each request gets its own pool thread, reused when idle; the number of requests at once is
     * not capped.
     */
    private val mExecutor: ExecutorService = Executors.newCachedThreadPool()
    private val mMainHandler = Handler(Looper.getMainLooper())

    /** The answer of a request: [status] -1 when the server could not be reached. */
    class Response(val status: Int, val body: String) {
        // Only 2xx counts as success; -1 and every other status go to the failure path.
        val isSuccessful get() = status in 200..299
    }

    /**
     * Sends [method] [url] with [headers] and [body] (none when null), and hands the response to [onResponse]
     * on the main thread.
     */
    fun request(url: String, method: String, headers: Map<String, String>, body: String?, onResponse: (Response) -> Unit) {
        mExecutor.execute {
            val response = execute(url, method, headers, body)
            // The callback always runs on the main thread, on success and on failure alike.
            mMainHandler.post { onResponse(response) }
        }
    }

    private fun execute(url: String, method: String, headers: Map<String, String>, body: String?): Response {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(GBNetworkManager.resolveUrl(url)).openConnection() as HttpURLConnection
            // "post" is sent as "POST"; an unknown method throws a ProtocolException, an
            // IOException, and ends as status -1.
            connection.requestMethod = method.uppercase()
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            // A GET never carries a body; the check reads the uppercased method, so "get" is
            // covered too.
            if (body != null && connection.requestMethod != "GET") {
                connection.doOutput = true
                // Header names are compared ignoring case, so a caller's "content-type" is kept
                // over the form default.
                if (!headers.keys.any { it.equals("Content-Type", ignoreCase = true) }) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                }
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            // For 4xx and 5xx the body comes from the error stream, which may be null; the body is
            // then empty.
            val stream: InputStream? = if (status >= 400) connection.errorStream else connection.inputStream
            Response(status, stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: "")
        } catch (e: IOException) {
            // A malformed url also lands here, since MalformedURLException is an IOException.
            Response(-1, "")
        } finally {
            // Runs on every path, including the failures.
            connection?.disconnect()
        }
    }
}
