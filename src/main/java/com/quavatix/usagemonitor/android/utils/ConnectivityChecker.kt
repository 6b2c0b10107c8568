package com.quavatix.usagemonitor.android.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Answers from the device's active network.
 */
object ConnectivityChecker {

    /**
     * True when there is an active network that is available, even if it is still connecting.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = connectivityManager?.activeNetworkInfo
        return info != null && info.isAvailable
    }

    /**
     * True when the active network is connected and can carry data.
     */
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = connectivityManager?.activeNetworkInfo
        return info != null && info.isConnected
    }
}
