package com.quavatix.usagemonitor.android.settings

/**
 * The legal documents the user has accepted.
 */
internal object LegalDocumentSettings : ObservedSettings(BaseSettings.LEGAL_DOCUMENT_SETTINGS_STORE_NAME)
