package com.quavatix.usagemonitor.android.utils

import android.content.Intent
import com.quavatix.usagemonitor.android.UMSDK

/**
 * Tells the app, through UMSDK's broadcasts, about finished server diagnostics and about state
 * changes that the screens should show.
 */
object DiagnosticsReporter {

    /**
     * Sends the result of the server diagnostic tests; [code] is the compact status string that
     * ServerDiagnostics builds.
     */
    fun report(passed: Boolean, code: String) {
        val intent = Intent("ACTION_SERVER_DIAGNOSTIC_TESTS_COMPLETE")
        intent.putExtra("EXTRA_SERVER_DIAGNOSTIC_TESTS_PASSED", passed)
        intent.putExtra("EXTRA_SERVER_DIAGNOSTIC_TESTS_RESULT_CODE", code)
        UMSDK.sendBroadcast(intent)
    }

    /**
     * Asks the screens to read the SDK state again.
     */
    fun reportUpdate() {
        UMSDK.sendBroadcast(Intent("ACTION_UPDATE_STATE"))
    }
}
