/*
 * Sends GET and form POST requests over HttpURLConnection, reading relative urls against the app's
 * base url through resolveUrl. Both entry points go through execute, which reports the start and
 * then the response of each request to NetworkAppStore, so observers see isRunning go true, then
 * false with the status code. post runs on the IO dispatcher, while get blocks the caller's
 * thread. A failed connection yields status -1 with an empty body instead of an exception.
 */
package com.obvizo.v2.core.common.utils.network

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.network.store.NetworkAppStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID

/**
 * HTTP requests to the content server and to the other servers the content links to.
 */
class GBNetworkManager private constructor() {

    /**
     * GET [url] (relative urls are read against the content server's base url), blocking the calling thread.
     */
    fun get(url: String): HttpResult = execute(resolveUrl(url), "GET", null, null)

    /**
     * POST [params] to [url] as a form; with [files] it is sent as multipart/form-data, each file under its key.
     */
    suspend fun post(url: String, params: Map<String, String>, files: Map<String, GBFileToUpload> = emptyMap()): HttpResult =
        withContext(Dispatchers.IO) {
            // Without files the params are url-encoded and joined by "&"; for example {a: "x y"}
            // gives "a=x+y".
            if (files.isEmpty()) {
                val body = params.entries.joinToString("&") {
                    URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
                }
                execute(resolveUrl(url), "POST", "application/x-www-form-urlencoded; charset=UTF-8") { output ->
                    output.write(body.toByteArray(Charsets.UTF_8))
                }
            } else {
                // A random UUID as the boundary makes it unlikely to appear inside a part's
                // content.
                val boundary = UUID.randomUUID().toString()
                execute(resolveUrl(url), "POST", "multipart/form-data; boundary=$boundary") { output ->
                    writeMultipart(output, boundary, params, files)
                }
            }
        }

    /**
     * A null writeBody means no body is sent, so output stays disabled and contentType is ignored.
     */
    private fun execute(url: String, method: String, contentType: String?, writeBody: ((DataOutputStream) -> Unit)?): HttpResult {
        NetworkAppStore.onRequestStarted(url)
        var connection: HttpURLConnection? = null
        val result = try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            if (writeBody != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", contentType)
                DataOutputStream(connection.outputStream).use { writeBody(it) }
            }
            val status = connection.responseCode
            // From status 400 the body comes from errorStream, because inputStream throws for
            // error statuses; a null stream gives an empty body.
            val stream: InputStream? = if (status >= 400) connection.errorStream else connection.inputStream
            HttpResult(status, stream?.use { it.readBytes() } ?: ByteArray(0))
        } catch (e: IOException) {
            HttpResult(-1, ByteArray(0))
        } finally {
            connection?.disconnect()
        }
        // Runs after the finally block on every path, so each start report gets a matching
        // response report.
        NetworkAppStore.onResponseReceived(url, result.statusCode)
        return result
    }

    private fun writeMultipart(output: DataOutputStream, boundary: String, params: Map<String, String>, files: Map<String, GBFileToUpload>) {
        for ((key, value) in params) {
            // Each text part is the boundary line, its Content-Disposition, a blank line, the
            // UTF-8 value and a CRLF.
            output.writeBytes("--$boundary\r\n")
            output.writeBytes("Content-Disposition: form-data; name=\"$key\"\r\n\r\n")
            output.write(value.toByteArray(Charsets.UTF_8))
            output.writeBytes("\r\n")
        }
        val resolver = GBApplication.getAppContext().contentResolver
        for ((key, file) in files) {
            // A file without a uri is skipped, and no part is written for it.
            val uri = file.uri ?: continue
            output.writeBytes("--$boundary\r\n")
            // Written as UTF-8 bytes because writeBytes keeps only the low byte of each char,
            // which would garble non-ASCII file names.
            output.write("Content-Disposition: form-data; name=\"$key\"; filename=\"${file.fileName}\"\r\n".toByteArray(Charsets.UTF_8))
            output.writeBytes("Content-Type: ${file.mimeType}\r\n\r\n")
            // When the resolver gives no stream, the part is sent with empty content.
            resolver.openInputStream(uri)?.use { it.copyTo(output) }
            output.writeBytes("\r\n")
        }
        // The closing boundary, ending in "--", marks the end of the body.
        output.writeBytes("--$boundary--\r\n")
    }

    companion object {

        /**
         * 15 seconds, applied to both connecting and reading.
         */
        private const val TIMEOUT_MILLIS = 15000

        /**
         * Created on first use; Kotlin's lazy is synchronized by default.
         */
        private val sInstance by lazy { GBNetworkManager() }

        @JvmStatic
        fun instance(): GBNetworkManager = sInstance

        /** [url] itself when absolute, else [url] read against the content server's base url. */
        @JvmStatic
        fun resolveUrl(url: String): String =
            if (url.contains("://")) url
            else GBApplication.getAppBaseUrl().trimEnd('/') + "/" + url.trimStart('/')
    }
}
