package com.quavatix.usagemonitor.android.utils

import android.util.Log

/**
 * Reports caught exceptions to the Android log, with their stack trace.
 */
object ErrorLogger {
    private const val TAG = "UsageMonitor"

    fun reportError(message: String, throwable: Throwable) {
        Log.e(TAG, message, throwable)
    }
}
