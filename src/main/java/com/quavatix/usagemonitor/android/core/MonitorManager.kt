package com.quavatix.usagemonitor.android.core

import android.net.Uri
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.diagnostics.ComplianceManager
import com.quavatix.usagemonitor.android.diagnostics.ComplianceMetric
import com.quavatix.usagemonitor.android.network.HttpRequest
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.utils.DiagnosticsReporter
import com.quavatix.usagemonitor.android.utils.ErrorLogger
import com.quavatix.usagemonitor.android.utils.RMLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Decides whether monitoring may run, and uploads the data files waiting in the DGP store.
 */
object MonitorManager {
    private val uploading = AtomicBoolean(false)

    /**
     * Monitoring runs only for a registered device whose user has accepted the legal documents,
     * that the server has not deactivated, and outside privacy mode.
     */
    fun canMonitor(): Boolean =
        PassiveSettings.isRegistered() &&
            LegalDocumentStatus.isAccepted() &&
            !PassiveSettings.getBoolean("deactivateDevice") &&
            UMSDK.getRemainingDurationInPrivacyMode() <= 0

    /**
     * Uploads the waiting files on a new thread, oldest first. A request while an upload is
     * running is dropped, since that upload sends the same files.
     */
    fun requestUploadDgpFiles() {
        if (!uploading.compareAndSet(false, true)) {
            return
        }
        Thread {
            try {
                uploadDgpFiles()
            } catch (e: Exception) {
                ErrorLogger.reportError("Exception in MonitorManager.uploadDgpFiles()", e)
            } finally {
                uploading.set(false)
            }
        }.start()
    }

    /**
     * Posts each file to the passive setting urlDgpUpload, with the client id and the file name
     * as query parameters, and deletes it once the server has taken it (a 2xx answer). Stops at
     * the first failure, so the remaining files wait for the next upload.
     */
    private fun uploadDgpFiles() {
        val url = PassiveSettings.getString("urlDgpUpload")
        if (url.isNullOrEmpty()) {
            RMLog.logE("MonitorManager: no upload URL")
            return
        }
        val store = Environment.getDgpStore()
        var uploaded = 0
        for (file in store.getFiles()) {
            val target = Uri.parse(url).buildUpon()
                .appendQueryParameter("clientId", PassiveSettings.getString("clientId") ?: "")
                .appendQueryParameter("file", file.name)
                .build()
                .toString()
            val response = HttpRequest(target, file.readBytes(), "application/octet-stream").execute()
            if (!response.isSuccess()) {
                RMLog.logE("MonitorManager: upload of ${file.name} failed (${response.getResponseCode()})")
                break
            }
            store.deleteFile(file)
            uploaded++
        }
        RMLog.logV("MonitorManager: uploaded $uploaded file(s)")

        if (uploaded > 0) {
            InternalSettings.getEditor().apply {
                set("lastDgpUploadVirtualTime", System.currentTimeMillis())
                commit()
            }
            ComplianceManager.record(ComplianceMetric.DgpUploads, uploaded)
            DiagnosticsReporter.reportUpdate()
        }
    }
}
