package com.quavatix.usagemonitor.android.utils

import android.content.Context
import android.os.PowerManager
import com.quavatix.usagemonitor.android.init.ContextProvider

object BatteryOptimisationChecker {

    /**
     * True when the user has exempted this app from the system's battery optimisations.
     */
    fun isIgnoringBatteryOptimisations(): Boolean {
        val context = ContextProvider.getApplicationContext()
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }
}
