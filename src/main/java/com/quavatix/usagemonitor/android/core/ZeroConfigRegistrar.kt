package com.quavatix.usagemonitor.android.core

import android.content.Intent
import android.net.Uri
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * Zero-config registration: the install referrer that the Play Store hands the app carries the
 * invite code, e.g. "utm_source=invite&inviteCode=AB12CD", and the device registers with it
 * without asking the user.
 */
object ZeroConfigRegistrar {
    private const val REFERRER_KEY = "installReferrer"

    /**
     * Whether Play's answer, or its absence, has been handed over in this process. Tests that
     * start the app as a new process clear it.
     */
    internal var referrerAnswered = false

    /** Whether a register was asked for before that answer, so that it runs once it comes. */
    private var registerWaiting = false

    /**
     * Keeps the referrer in the internal settings, so that it is still there when zero-config
     * resumes in a later process. A null referrer (Play gave none this time) keeps the one stored.
     * Then runs the register that waited for this answer.
     */
    @Synchronized
    fun handleInstallReferrer(referrer: String?) {
        RMLog.logV("ZeroConfigRegistrar: install referrer $referrer")
        if (referrer != null) {
            InternalSettings.getEditor().apply {
                set(REFERRER_KEY, referrer)
                commit()
            }
        }
        referrerAnswered = true
        if (registerWaiting) registerFromReferrer()
    }

    /**
     * Registers with the referrer's invite code. Without one, sends ACTION_REGISTRATION_FAILED
     * so that the app falls back to the sign-in screen. With no referrer stored by an earlier
     * process and no answer from Play yet in this one, waits for that answer.
     */
    @Synchronized
    fun registerFromReferrer() {
        val referrer = InternalSettings.getString(REFERRER_KEY)
        registerWaiting = referrer.isNullOrEmpty() && !referrerAnswered
        if (registerWaiting) return
        val inviteCode = if (referrer.isNullOrEmpty()) null else Uri.parse("?$referrer").getQueryParameter("inviteCode")
        if (inviteCode.isNullOrEmpty()) {
            RMLog.logV("ZeroConfigRegistrar: no invite code in the install referrer")
            val intent = Intent("ACTION_REGISTRATION_FAILED")
            intent.putExtra("EXTRA_REGISTRATION_FAILURE_REASON", 3)
            UMSDK.sendBroadcast(intent)
        } else {
            Registration.register(inviteCode, null)
        }
    }
}
