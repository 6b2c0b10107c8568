package com.quavatix.usagemonitorlib.android.ui.utils

import java.text.DateFormat
import java.util.Date

/**
 * Formats the times the screens show (last upload, last sync).
 */
object DateFormatter {
    /**
     * The date and time in the current locale and time zone, for example "3 Mar 2024, 14:05".
     */
    fun format(date: Date): String = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date)
}
