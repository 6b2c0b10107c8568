package com.quavatix.usagemonitor.android.network

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * One blocking HTTP request over HttpURLConnection: a GET, or a POST of [body] when one is given.
 * execute must not run on the main thread.
 */
class HttpRequest(
    private val url: String,
    private val body: ByteArray? = null,
    private val contentType: String? = null
) {

    /**
     * Sends the request and reads the whole answer. Never throws for I/O problems: they come back
     * as a response whose isIoError is true.
     */
    fun execute(): HttpResponse {
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = CONNECT_TIMEOUT_MS
            connection.readTimeout = READ_TIMEOUT_MS
            connection.useCaches = false
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", contentType ?: "application/octet-stream")
                connection.setFixedLengthStreamingMode(body.size)
                connection.outputStream.use { it.write(body) }
            }
            val responseCode = connection.responseCode
            // Error codes carry their body on the error stream, which is null when there is none.
            val stream: InputStream? = if (responseCode >= 400) connection.errorStream else connection.inputStream
            val data: ByteArray? = stream?.use { readAll(it) }
            return HttpResponse(responseCode, data, null)
        } catch (e: IOException) {
            return HttpResponse(0, null, e)
        } finally {
            connection?.disconnect()
        }
    }

    private fun readAll(stream: InputStream): ByteArray {
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (true) {
            val count = stream.read(buffer)
            if (count < 0) break
            out.write(buffer, 0, count)
        }
        return out.toByteArray()
    }

    companion object {
        private const val CONNECT_TIMEOUT_MS = 15000
        private const val READ_TIMEOUT_MS = 30000
    }
}
