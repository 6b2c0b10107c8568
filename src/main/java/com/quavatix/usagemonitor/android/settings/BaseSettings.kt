package com.quavatix.usagemonitor.android.settings

import com.quavatix.usagemonitor.android.init.ContextProvider
import java.util.ArrayList
import java.util.TreeMap

/**
 * A single-dictionary settings store. Classes derived from this class provides the interfaces to
 * read and modify the setting values, and also to observe changes to values.
 */
internal abstract class BaseSettings(storeName: String) {
    /**
     * Changing a store name constant below makes this object open a different store, so values
     * saved under the old name are no longer read.
     */
    private val store: PersistentStore = PersistentStore.getInstance(ContextProvider.getApplicationContext(), storeName)
    // Observers are held by strong references until removeObserver() is called.
    private val observers: MutableList<Any> = ArrayList()

    /**
     * Add an object to the list of observers.
     */
    @Synchronized
    fun addObserver(observer: Any) {
        // ArrayList accepts the same object twice; it is then notified twice and needs two
        // removeObserver() calls, since remove() drops only the first occurrence.
        observers.add(observer)
    }

    /**
     * Check if a key exists.
     */
    fun exists(key: String) = store.contains(key)

    /**
     * Read a Boolean value for a given key.
     */
    fun getBoolean(key: String): Boolean = store.getBoolean(key)

    /**
     * Return an editor for the underlying persistent store.
     */
    fun getEditor(): UMSettingsEditor = UMSettingsEditor(this, this.store)

    /**
     * Read an integer value for a given key.
     */
    fun getInteger(key: String): Int = store.getInteger(key)

    /**
     * Return a set of all the keys in the underlying persistent store.
     */
    fun getKeySet() = store.getKeySet()

    /**
     * Read a Long value for a given key.
     */
    fun getLong(key: String): Long = store.getLong(key)

    /**
     * Returns a snapshot of observers; used in derived classes to notify listeners.
     */
    @Synchronized
    protected fun getObservers(): ArrayList<Any> = ArrayList(observers)

    fun getPersistentStore() = this.store

    /**
     * Returns a TreeMap of all current settings (sorted by key string).
     */
    fun getSortedSettings(): TreeMap<String, String?> {
        val keySet = getKeySet()
        val sortedSettings = TreeMap<String, String?>()
        // TreeMap orders keys by natural String order, which is case-sensitive: "Zeta" sorts
        // before "alpha".
        keySet.forEach { sortedSettings[it] = getString(it) }
        return sortedSettings
    }

    /**
     * Read a String value for a given key.
     */
    fun getString(key: String): String? = store.getString(key)

    /**
     * Remove an object from the observer list.
     */
    @Synchronized
    fun removeObserver(observer : Any) {
        // Uses equals() and removes only the first match; removing an object that was never added
        // does nothing.
        observers.remove(observer)
    }

    /**
     * Clear all stored values and reset them to defaults
     */
    fun resetToDefaults() {
        // The key set is taken before the reset, so the change event also covers keys that the
        // reset clears.
        val keySet = getKeySet()
        createDefaults(true)
        postSettingsChangedEvent(keySet)
    }

    companion object {
        internal const val PERSISTENT_SETTINGS_STORE_NAME = "UMSettings"
        internal const val USER_SETTINGS_STORE_NAME = "UserSettings"
        internal const val INTERNAL_SETTINGS_STORE_NAME = "InternalSettings"
        internal const val DIAGNOSTIC_SETTINGS_STORE_NAME = "DiagnosticSettings"
        internal const val LEGAL_DOCUMENT_SETTINGS_STORE_NAME = "LegalDocumentSettings"
        internal const val PERMISSION_DENIED_SETTINGS_STORE_NAME = "PermissionDeniedSettings"
        internal const val TIME_CORRECTION_SETTINGS_STORE_NAME = "TimeCorrectionSettings"

        /**
         * Returns true if any item in set1 appears in set2 (and false otherwise).
         */
        internal fun containsAny(set1: Set<String>, set2: Set<String>): Boolean {
            // Stops at the first shared item; returns false when set1 is empty.
            set1.forEach { if (set2.contains(it)) return true }
            return false
        }
    }

    /**
     * Derived classes use this function to initialize and (if requested) reset all their values
     * to defaults.
     */
    internal abstract fun createDefaults(reset: Boolean)

    /**
     * Derived classes use this function to inform their observers that settings have changed.
     */
    internal abstract fun postSettingsChangedEvent(keysAffected: Set<String>)
}
