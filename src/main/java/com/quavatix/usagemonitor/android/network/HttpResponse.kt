package com.quavatix.usagemonitor.android.network

import java.io.IOException

/**
 * The answer to one HttpRequest or HttpProbe: the HTTP status code and the body, or the
 * IOException that kept any answer from arriving.
 */
class HttpResponse(
    private val responseCode: Int,
    private val body: ByteArray?,
    private val error: IOException?
) {
    /**
     * The HTTP status code. A request that got no answer gives 0; HttpProbe gives 500 then.
     */
    fun getResponseCode(): Int = responseCode

    /**
     * The body of the answer, also for error codes. Null when no answer arrived.
     */
    fun getBody(): ByteArray? = body

    /**
     * True when an answer arrived with a 2xx status code.
     */
    fun isSuccess(): Boolean = error == null && responseCode in 200..299

    /**
     * True when no answer arrived: no connection, an unknown host, a timeout or another I/O error.
     */
    fun isIoError(): Boolean = error != null
}
