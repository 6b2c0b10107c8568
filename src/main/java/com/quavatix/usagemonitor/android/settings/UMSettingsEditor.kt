package com.quavatix.usagemonitor.android.settings

/**
 * Collects changes to one settings store. Nothing is written until commit(), which writes all the
 * changes at once and then tells the settings object which keys changed.
 */
internal class UMSettingsEditor(private val settings: BaseSettings, private val store: PersistentStore) {

    // Insertion order is kept, so a later set of the same key wins.
    private val values = LinkedHashMap<String, Any?>()
    private val removals = HashSet<String>()

    fun set(key: String, value: Boolean) = put(key, value)

    fun set(key: String, value: Int) = put(key, value)

    fun set(key: String, value: Long) = put(key, value)

    /**
     * A null value removes the key.
     */
    fun set(key: String, value: String?) = put(key, value)

    fun remove(key: String) {
        values.remove(key)
        removals.add(key)
    }

    /**
     * Writes synchronously. Observers hear only of keys whose value really changed, and nothing
     * when no value changed.
     */
    fun commit() {
        val changedKeys = store.write(LinkedHashMap(values), HashSet(removals))
        values.clear()
        removals.clear()
        if (changedKeys.isNotEmpty()) {
            settings.postSettingsChangedEvent(changedKeys)
        }
    }

    private fun put(key: String, value: Any?) {
        removals.remove(key)
        values[key] = value
    }
}
