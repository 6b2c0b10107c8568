package com.quavatix.usagemonitor.android.accessibility.interprocess

import android.os.SystemClock

/**
 * Keeps when the accessibility service last received an event, for the support data.
 */
object UsageReporter {
    /**
     * SystemClock.elapsedRealtime of the last event; 0 while none has arrived in this process.
     */
    @Volatile
    private var lastEventElapsedMillis: Long = 0

    fun onAccessibilityEvent() {
        lastEventElapsedMillis = SystemClock.elapsedRealtime()
    }

    /**
     * Whole seconds since the last event, or -1 when no event has arrived since the app started.
     */
    fun secondsSinceLastEvent(): Long {
        val last = lastEventElapsedMillis
        if (last == 0L) {
            return -1
        }
        return (SystemClock.elapsedRealtime() - last) / 1000
    }
}
