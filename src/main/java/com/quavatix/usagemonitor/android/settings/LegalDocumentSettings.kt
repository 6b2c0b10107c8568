package com.quavatix.usagemonitor.android.settings

/**
 * The legal documents the user has accepted.
 */
internal object LegalDocumentSettings : BaseSettings(BaseSettings.LEGAL_DOCUMENT_SETTINGS_STORE_NAME) {

    init {
        createDefaults(false)
    }

    override fun createDefaults(reset: Boolean) {
        val store = SettingsDefaults(getPersistentStore())
        if (reset) store.clearAll()
        store.applyDefaults()
    }

    override fun postSettingsChangedEvent(keysAffected: Set<String>) {
        getObservers().forEach { (it as? SettingsSetObserver)?.onSettingsChanged(keysAffected) }
    }
}
