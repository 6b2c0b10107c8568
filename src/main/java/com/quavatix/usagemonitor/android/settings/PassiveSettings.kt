package com.quavatix.usagemonitor.android.settings

/**
 * The settings the server sends: registration identifiers, server URLs and feature flags.
 */
internal object PassiveSettings : BaseSettings(BaseSettings.PERSISTENT_SETTINGS_STORE_NAME) {

    init {
        createDefaults(false)
    }

    /**
     * The device is registered once registration has stored the client id the server gave it.
     */
    fun isRegistered(): Boolean = !getString("clientId").isNullOrEmpty()

    override fun createDefaults(reset: Boolean) {
        val store = SettingsDefaults(getPersistentStore())
        if (reset) store.clearAll()
        store.applyDefaults()
    }

    override fun postSettingsChangedEvent(keysAffected: Set<String>) {
        getObservers().forEach { (it as? SettingsSetObserver)?.onSettingsChanged(keysAffected) }
    }
}
