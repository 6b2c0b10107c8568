package com.quavatix.usagemonitor.android.network

import java.net.HttpURLConnection

/**
 * Checks whether a server answers at a URL. Any answer counts, whatever its status code; when
 * nothing answers the response code is 500 (HTTP_INTERNAL_ERROR). execute blocks, so it must not
 * run on the main thread.
 */
class HttpProbe(private val url: String) {

    fun execute(): HttpResponse {
        val response = HttpRequest(url).execute()
        return if (response.isIoError()) HttpResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, null, null) else response
    }
}
