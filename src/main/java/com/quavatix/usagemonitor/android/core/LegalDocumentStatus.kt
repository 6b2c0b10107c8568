package com.quavatix.usagemonitor.android.core

import com.quavatix.usagemonitor.android.files.HtmlFileStore
import com.quavatix.usagemonitor.android.network.HttpRequest
import com.quavatix.usagemonitor.android.settings.LegalDocumentSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * Whether the user has accepted the terms and privacy policy that the passive settings name, and
 * the local copies of the legal documents and the FAQ. Acceptance is kept per URL in
 * LegalDocumentSettings, so a new document URL from the server needs accepting again.
 */
object LegalDocumentStatus {
    private const val ACCEPTED_TERMS_URL = "acceptedTermsUrl"
    private const val ACCEPTED_PRIVACY_POLICY_URL = "acceptedPrivacyPolicyUrl"

    /**
     * Passive setting holding each document's URL, and the file it is saved as in HtmlFileStore.
     */
    private val DOCUMENTS = arrayOf(
        "termsUrl" to "terms.html",
        "privacyPolicyUrl" to "privacy.html",
        "licenceUrl" to "licence.html",
        "faqUrl" to "faq.html"
    )

    /**
     * True when a registered user has not accepted the current terms or privacy policy.
     */
    fun legalsNeedAccepting(): Boolean = PassiveSettings.isRegistered() && !isAccepted()

    /**
     * True when the terms and privacy-policy URLs last accepted are the ones the settings give. A
     * missing URL counts as empty, so with no documents named there is nothing to accept.
     */
    fun isAccepted(): Boolean =
        (PassiveSettings.getString("termsUrl") ?: "") == (LegalDocumentSettings.getString(ACCEPTED_TERMS_URL) ?: "") &&
            (PassiveSettings.getString("privacyPolicyUrl") ?: "") == (LegalDocumentSettings.getString(ACCEPTED_PRIVACY_POLICY_URL) ?: "")

    /**
     * Records the terms and privacy-policy URLs (as the passive settings give them) that the user
     * has just accepted. A null URL, for a document that was not shown, leaves its earlier
     * acceptance as it is.
     */
    fun recordAccepted(termsUrl: String?, privacyUrl: String?) {
        LegalDocumentSettings.getEditor().apply {
            termsUrl?.let { set(ACCEPTED_TERMS_URL, it) }
            privacyUrl?.let { set(ACCEPTED_PRIVACY_POLICY_URL, it) }
            commit()
        }
    }

    /**
     * Downloads each document the passive settings name into HtmlFileStore. A document whose
     * download fails keeps its earlier copy. Blocks, so it must not run on the main thread.
     */
    fun downloadDocuments() {
        for ((settingKey, fileName) in DOCUMENTS) {
            val url = PassiveSettings.getString(settingKey)
            if (url.isNullOrEmpty()) continue
            val response = HttpRequest(url).execute()
            val body = response.getBody()
            if (response.isSuccess() && body != null) {
                HtmlFileStore.saveHtmlFile(fileName, body)
            } else {
                RMLog.logE("LegalDocumentStatus: download of $url failed (${response.getResponseCode()})")
            }
        }
    }
}
