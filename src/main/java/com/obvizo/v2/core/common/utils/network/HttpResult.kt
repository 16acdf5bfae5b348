package com.obvizo.v2.core.common.utils.network

import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * The answer of an HTTP request: its status code (-1 when the server could not be reached) and its body.
 */
class HttpResult(val statusCode: Int, val body: ByteArray) {

    /**
     * Only 200 to 299; -1 for an unreachable server is never a success.
     */
    val is2XX: Boolean
        get() = statusCode in 200..299

    /** The body, to read as a stream. */
    val downloadStream: InputStream
        get() = ByteArrayInputStream(body)

    /**
     * Decoded as UTF-8 on each access; downloadStream likewise returns a new stream each time.
     */
    val bodyString: String
        get() = String(body, Charsets.UTF_8)
}
