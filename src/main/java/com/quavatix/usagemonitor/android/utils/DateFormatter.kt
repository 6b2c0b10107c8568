package com.quavatix.usagemonitor.android.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats times for the support data and logs, in the device's time zone with its offset, e.g.
 * "2024-08-22 10:04:03 +0100". A new formatter is made on each call, since SimpleDateFormat is not
 * thread-safe.
 */
object DateFormatter {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss Z"

    fun format(date: Date): String = SimpleDateFormat(PATTERN, Locale.US).format(date)
}
