package com.quavatix.usagemonitor.android.utils

import android.util.Log

/**
 * The SDK's log, written to the Android log under one tag.
 */
object RMLog {
    private const val TAG = "UsageMonitor"

    @JvmStatic
    fun logV(message: String) {
        Log.v(TAG, message)
    }

    @JvmStatic
    fun logW(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun logE(message: String) {
        Log.e(TAG, message)
    }
}
