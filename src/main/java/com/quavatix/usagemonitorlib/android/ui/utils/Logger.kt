package com.quavatix.usagemonitorlib.android.ui.utils

import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * The screens' log, written through the SDK's log.
 */
object Logger {
    fun debug(message: String) {
        RMLog.logV(message)
    }
}
