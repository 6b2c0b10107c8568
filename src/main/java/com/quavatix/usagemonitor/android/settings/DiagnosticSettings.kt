package com.quavatix.usagemonitor.android.settings

/**
 * State kept for diagnostics and support.
 */
internal object DiagnosticSettings : BaseSettings(BaseSettings.DIAGNOSTIC_SETTINGS_STORE_NAME) {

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
