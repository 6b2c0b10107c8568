package com.quavatix.usagemonitor.android.core

import android.content.Intent
import android.net.Uri
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.accessibility.mainprocess.GenericRules
import com.quavatix.usagemonitor.android.network.HttpRequest
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.strings.AppStringsManager
import com.quavatix.usagemonitor.android.utils.ErrorLogger
import com.quavatix.usagemonitor.android.utils.RMLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Registers the device with the server at the passive setting urlRegistration.
 *
 * The request is a form POST of email, password, deviceId and, once chosen, clientIdentifier.
 * The answer is a JSON object whose "status" is "ok" (with "settings", the
 * passive settings to store), "invalidCredentials", "selectClientIdentifier" (with "title" and
 * "clientIdentifiers") or "error". The outcome goes out as ACTION_REGISTRATION_SUCCEEDED,
 * ACTION_REGISTRATION_FAILED or ACTION_SELECT_CLIENT_IDENTIFIER.
 */
object Registration {
    // Values of EXTRA_REGISTRATION_FAILURE_REASON.
    private const val FAILURE_INVALID_CREDENTIALS = 0
    private const val FAILURE_NETWORK_IO = 1
    private const val FAILURE_UNKNOWN_RESPONSE = 2
    private const val FAILURE_ERROR = 3

    /**
     * Credentials of the last registration, sent again with the identifier that
     * selectClientIdentifier is given.
     */
    private var pendingEmail: String? = null
    private var pendingPassword: String? = null

    @JvmStatic
    fun register(email: String?, password: String?) {
        synchronized(this) {
            pendingEmail = email
            pendingPassword = password
        }
        Thread { sendRegistration(email, password, null) }.start()
    }

    /**
     * Registers again with the credentials of the last registration and the client identifier
     * the user chose.
     */
    @JvmStatic
    fun selectClientIdentifier(value: String?) {
        val email: String?
        val password: String?
        synchronized(this) {
            email = pendingEmail
            password = pendingPassword
        }
        Thread {
            if (email == null) {
                // Nothing to register again with, e.g. after the process was restarted.
                sendFailure(FAILURE_ERROR)
            } else {
                sendRegistration(email, password, value)
            }
        }.start()
    }

    private fun sendRegistration(email: String?, password: String?, clientIdentifier: String?) {
        try {
            val url = PassiveSettings.getString("urlRegistration")
            if (url.isNullOrEmpty()) {
                RMLog.logE("Registration: no registration URL")
                sendFailure(FAILURE_ERROR)
                return
            }

            val form = Uri.Builder()
                .appendQueryParameter("email", email ?: "")
                .appendQueryParameter("password", password ?: "")
                .appendQueryParameter("deviceId", Environment.deviceId ?: "")
            if (clientIdentifier != null) {
                form.appendQueryParameter("clientIdentifier", clientIdentifier)
            }
            val formBody = form.build().encodedQuery ?: ""

            val response = HttpRequest(url, formBody.toByteArray(Charsets.UTF_8), "application/x-www-form-urlencoded").execute()
            if (response.isIoError()) {
                RMLog.logE("Registration: no answer from $url")
                sendFailure(FAILURE_NETWORK_IO)
                return
            }

            val answer: JSONObject? = try {
                JSONObject(String(response.getBody() ?: ByteArray(0), Charsets.UTF_8))
            } catch (e: JSONException) {
                null
            }
            // An answer that cannot be read is a server error when the status code says so.
            val unreadableReason = if (response.isSuccess()) FAILURE_UNKNOWN_RESPONSE else FAILURE_ERROR
            if (answer == null) {
                RMLog.logE("Registration: unreadable answer (${response.getResponseCode()})")
                sendFailure(unreadableReason)
                return
            }

            when (answer.optString("status")) {
                "ok" -> {
                    val settings = answer.optJSONObject("settings")
                    if (settings == null || settings.optString("clientId").isEmpty()) {
                        sendFailure(FAILURE_UNKNOWN_RESPONSE)
                        return
                    }
                    storeSettings(settings)
                    // The documents and strings are in place before the screens hear of the
                    // registration.
                    AppStringsManager.checkForUpdates()
                    synchronized(this) {
                        pendingEmail = null
                        pendingPassword = null
                    }
                    UMSDK.sendBroadcast(Intent("ACTION_REGISTRATION_SUCCEEDED"))
                }

                "invalidCredentials" -> sendFailure(FAILURE_INVALID_CREDENTIALS)

                "selectClientIdentifier" -> {
                    val values = answer.optJSONArray("clientIdentifiers") ?: JSONArray()
                    val identifiers = Array(values.length()) { values.getString(it) }
                    val intent = Intent("ACTION_SELECT_CLIENT_IDENTIFIER")
                    intent.putExtra("EXTRA_SCREEN_TITLE", answer.optString("title"))
                    intent.putExtra("EXTRA_CLIENT_IDENTIFIER_VALUES", identifiers)
                    UMSDK.sendBroadcast(intent)
                }

                "error" -> sendFailure(FAILURE_ERROR)

                else -> sendFailure(unreadableReason)
            }
        } catch (e: Exception) {
            ErrorLogger.reportError("Exception in Registration.sendRegistration()", e)
            sendFailure(FAILURE_ERROR)
        }
    }

    /**
     * Fetches this client's settings from the passive setting urlGetSettings (a GET with the
     * clientId; the answer is registration's "ok" answer) and stores them as registration does.
     * Does nothing while unregistered. Blocks, so it must not run on the main thread.
     */
    fun refreshSettings() {
        val url = PassiveSettings.getString("urlGetSettings")
        if (!PassiveSettings.isRegistered() || url.isNullOrEmpty()) {
            return
        }
        val target = Uri.parse(url).buildUpon()
            .appendQueryParameter("clientId", PassiveSettings.getString("clientId"))
            .build().toString()
        val response = HttpRequest(target).execute()
        val settings = try {
            JSONObject(String(response.getBody() ?: ByteArray(0), Charsets.UTF_8)).optJSONObject("settings")
        } catch (e: JSONException) {
            null
        }
        if (!response.isSuccess() || settings == null || settings.optString("clientId").isEmpty()) {
            RMLog.logE("Registration: no settings from $url (${response.getResponseCode()})")
            return
        }
        storeSettings(settings)
    }

    /**
     * Replaces the passive settings with the server's: each entry is stored as a passive setting
     * of the same type, arrays and objects (such as userFamilyMembers) as their JSON text and
     * other numbers as text. Keys the server did not send go back to their defaults, except the
     * user's own language choice. The time is recorded, then the legal documents and the
     * accessibility rules the settings name are downloaded.
     */
    private fun storeSettings(settings: JSONObject) {
        val editor = PassiveSettings.getEditor()
        PassiveSettings.getKeySet().filter { !settings.has(it) && it != "languageCode" && it != "countryCode" }
            .forEach { editor.remove(it) }
        for (key in settings.keys()) {
            when (val value = settings.get(key)) {
                is Boolean -> editor.set(key, value)
                is Int -> editor.set(key, value)
                is Long -> editor.set(key, value)
                is String -> editor.set(key, value)
                else -> editor.set(key, value.toString())
            }
        }
        editor.commit()
        PassiveSettings.createDefaults(false)
        InternalSettings.getEditor().apply {
            set("lastSettingsDownloadVirtualTime", System.currentTimeMillis())
            commit()
        }
        LegalDocumentStatus.downloadDocuments()
        GenericRules.downloadRules()
    }

    private fun sendFailure(reason: Int) {
        val intent = Intent("ACTION_REGISTRATION_FAILED")
        intent.putExtra("EXTRA_REGISTRATION_FAILURE_REASON", reason)
        UMSDK.sendBroadcast(intent)
    }
}
