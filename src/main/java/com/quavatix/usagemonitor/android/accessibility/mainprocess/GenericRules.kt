package com.quavatix.usagemonitor.android.accessibility.mainprocess

import com.quavatix.usagemonitor.android.files.AccessibilityRulesStore
import com.quavatix.usagemonitor.android.files.InterProcessFileStore
import com.quavatix.usagemonitor.android.network.HttpRequest
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * The accessibility rules kept in AccessibilityRulesStore: a JSON object with one rule per
 * keep-alive feature, for example
 * {"autostart": {"activity": "<package>/<class of the device's autostart screen>"}}.
 */
object GenericRules {
    /**
     * The stored rules text, or the empty rule set "{}" when none are stored.
     */
    fun getGenericRules(): String = AccessibilityRulesStore.getRules() ?: "{}"

    /**
     * Downloads the rules from the passive setting accessibilityRulesUrl into both rules stores;
     * a failed download keeps the rules stored earlier. Blocks, so it must not run on the main
     * thread.
     */
    fun downloadRules() {
        val url = PassiveSettings.getString("accessibilityRulesUrl")
        if (url.isNullOrEmpty()) return
        val response = HttpRequest(url).execute()
        val body = response.getBody()
        if (response.isSuccess() && body != null) {
            AccessibilityRulesStore.saveRules(body)
            InterProcessFileStore.saveRules(String(body, Charsets.UTF_8))
        } else {
            RMLog.logE("GenericRules: download of $url failed (${response.getResponseCode()})")
        }
    }
}
