package com.quavatix.usagemonitor.android.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.quavatix.usagemonitor.android.utils.ErrorLogger
import com.quavatix.usagemonitor.android.utils.RMLog

object ConnectivityUploadTrigger {
    private val connectivityReceiver: ConnectivityReceiver = ConnectivityReceiver()
    private val uploadRunnable: UploadRunnable = UploadRunnable()
    private val handler: Handler = Handler(Looper.getMainLooper())

    fun register(context: Context) {
        // Registered for the connectivity broadcast. unregister must receive a Context the
        // receiver was registered on, or unregisterReceiver throws.
        ContextCompat.registerReceiver(context, connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_EXPORTED)
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(connectivityReceiver)
    }

    private class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (connectivityManager != null) {
                    val info = connectivityManager.activeNetworkInfo
                    if (info != null && info.isConnected) {
                        RMLog.logV("ConnectivityStateChangeUploadTrigger detected connection and scheduling uploads")
                        // Drops retries still pending from an earlier broadcast, so repeated
                        // connectivity changes do not stack up extra delayed uploads. The
                        // immediate upload uses a fresh instance, so this call cannot remove it.
                        handler.removeCallbacks(uploadRunnable)
                        handler.post(UploadRunnable())
                        // Two retries follow the immediate attempt: 5 * 60 * 1000 = 300000 ms (5
                        // minutes) and 600000 ms (10 minutes) after connecting.
                        handler.postDelayed(uploadRunnable, (5 * 60 * 1000).toLong())
                        handler.postDelayed(uploadRunnable, (10 * 60 * 1000).toLong())
                    }
                }
            } catch (e: Exception) {
                // Exceptions are reported and swallowed, so a failure here never propagates out of
                // onReceive.
                ErrorLogger.reportError("Exception in WifiConnectivityBroadcastReceiver.onReceive()", e)
            }
        }
    }

    private class UploadRunnable : Runnable {
        override fun run() {
            // Each run checks canMonitor again, because monitoring may have stopped between
            // scheduling and running.
            if (MonitorManager.canMonitor()) {
                MonitorManager.requestUploadDgpFiles()
            }
        }
    }
}
