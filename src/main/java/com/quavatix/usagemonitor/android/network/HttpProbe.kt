package com.quavatix.usagemonitor.android.network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Checks whether a server answers at a URL. Any answer counts, whatever its status code; when
 * nothing answers the response code is 500 (HTTP_INTERNAL_ERROR). execute blocks, so it must not
 * run on the main thread.
 */
class HttpProbe(private val url: String) {

    fun execute(): HttpResponse {
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.useCaches = false
            return HttpResponse(connection.responseCode, null, null)
        } catch (e: IOException) {
            return HttpResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, null, e)
        } finally {
            connection?.disconnect()
        }
    }

    companion object {
        private const val TIMEOUT_MS = 10000
    }
}
