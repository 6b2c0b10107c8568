package com.quavatix.usagemonitor.android.settings

/**
 * The SDK's own state: onboarding progress, permission flags and counters, privacy mode and
 * upload times.
 */
internal object InternalSettings : BaseSettings(BaseSettings.INTERNAL_SETTINGS_STORE_NAME) {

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
