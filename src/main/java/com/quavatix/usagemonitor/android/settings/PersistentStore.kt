package com.quavatix.usagemonitor.android.settings

import android.content.Context
import android.content.SharedPreferences

/**
 * A named key-value store kept in the app's SharedPreferences file of the same name, so its values
 * survive a restart of the app. Values keep the type they were written with; the getters convert
 * between types, so a value the server sent as text can be read as a number or a flag.
 */
internal class PersistentStore private constructor(context: Context, val storeName: String) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(storeName, Context.MODE_PRIVATE)

    fun contains(key: String): Boolean = preferences.contains(key)

    /**
     * A missing value reads as false. Text reads as true only for "true" (any case) or "1".
     */
    fun getBoolean(key: String): Boolean {
        return when (val value = preferences.all[key]) {
            is Boolean -> value
            is Int -> value != 0
            is Long -> value != 0L
            is String -> value.equals("true", ignoreCase = true) || value == "1"
            else -> false
        }
    }

    /**
     * A missing value, or text that is not a number, reads as 0.
     */
    fun getInteger(key: String): Int {
        return when (val value = preferences.all[key]) {
            is Int -> value
            is Long -> value.toInt()
            is Boolean -> if (value) 1 else 0
            is String -> value.trim().toIntOrNull() ?: 0
            else -> 0
        }
    }

    /**
     * A missing value, or text that is not a number, reads as 0.
     */
    fun getLong(key: String): Long {
        return when (val value = preferences.all[key]) {
            is Long -> value
            is Int -> value.toLong()
            is Boolean -> if (value) 1L else 0L
            is String -> value.trim().toLongOrNull() ?: 0L
            else -> 0L
        }
    }

    /**
     * Values of any type read as their text form; a missing value reads as null.
     */
    fun getString(key: String): String? = preferences.all[key]?.toString()

    fun getKeySet(): Set<String> = HashSet(preferences.all.keys)

    /**
     * Writes the given values and removes the given keys in one synchronous commit, and returns
     * the keys whose stored value changed. A null value removes its key.
     */
    @Synchronized
    fun write(values: Map<String, Any?>, removals: Set<String>): Set<String> {
        val before = preferences.all
        val changed = HashSet<String>()
        val editor = preferences.edit()
        for (key in removals) {
            if (before.containsKey(key)) changed.add(key)
            editor.remove(key)
        }
        for ((key, value) in values) {
            when (value) {
                null -> editor.remove(key)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                else -> editor.putString(key, value.toString())
            }
            if (before[key] != value) changed.add(key)
        }
        editor.commit()
        return changed
    }

    /**
     * Writes each value whose key the store does not hold yet; existing values are kept.
     */
    @Synchronized
    fun writeMissing(values: Map<String, Any?>) {
        write(values.filterKeys { !preferences.contains(it) }, emptySet())
    }

    @Synchronized
    fun clear() {
        preferences.edit().clear().commit()
    }

    companion object {
        private val instances = HashMap<String, PersistentStore>()

        /**
         * One instance per store name for the whole process.
         */
        @Synchronized
        fun getInstance(context: Context, storeName: String): PersistentStore {
            return instances.getOrPut(storeName) { PersistentStore(context.applicationContext ?: context, storeName) }
        }
    }
}
