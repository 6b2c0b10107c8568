package com.quavatix.usagemonitor.android.settings

/**
 * A settings store that starts from the defaults in SettingsDefaults and tells its
 * SettingsSetObserver observers of each committed change.
 */
internal abstract class ObservedSettings(storeName: String) : BaseSettings(storeName) {

    init {
        createDefaults(false)
    }

    override fun createDefaults(reset: Boolean) {
        val defaults = SettingsDefaults(getPersistentStore())
        if (reset) defaults.clearAll()
        defaults.applyDefaults()
    }

    override fun postSettingsChangedEvent(keysAffected: Set<String>) {
        getObservers().forEach { (it as? SettingsSetObserver)?.onSettingsChanged(keysAffected) }
    }
}
