/*
 * Settings tests drive the stores only through their editors and getters. They check which keys a
 * commit reports to observers and how stored text reads back as numbers and flags.
 */
package com.quavatix.usagemonitor.android.settings

import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the settings rest on. */
@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    @Before
    @After
    fun resetSettingsAround() = resetSettings()

    @Test
    fun commitTellsObserversOnlyTheKeysThatChanged() {
        InternalSettings.getEditor().apply { set("kept", 1); set("gone", "x"); commit() }
        val heard = ArrayList<Set<String>?>()
        val observer = SettingsSetObserver { heard.add(it) }
        InternalSettings.addObserver(observer)
        try {
            InternalSettings.getEditor().apply {
                set("kept", 1)
                set("fresh", true)
                remove("gone")
                remove("neverThere")
                commit()
            }
            // Setting kept to its current value and removing a key that never existed are not
            // changes, so the one notification names only fresh and gone.
            assertEquals(listOf(setOf("fresh", "gone")), heard)
            assertFalse(InternalSettings.exists("gone"))

            // Nothing changed: observers hear nothing.
            InternalSettings.getEditor().apply { set("kept", 1); commit() }
            assertEquals(1, heard.size)
        } finally {
            // The observer is removed in finally so commits in later tests never reach this list.
            InternalSettings.removeObserver(observer)
        }
    }

    @Test
    fun valuesSentAsTextReadAsNumbersAndFlags() {
        PassiveSettings.getEditor().apply {
            set("t1", "TRUE"); set("t2", "1"); set("t3", "yes"); set("n1", " 42 "); set("n2", "abc"); set("n3", "5000000000")
            set("i", 7)
            commit()
        }
        val p = PassiveSettings
        // Only "TRUE" and "1" read as true here; "yes" and a missing key both read as false.
        assertTrue(p.getBoolean("t1") && p.getBoolean("t2") && !p.getBoolean("t3") && !p.getBoolean("missing"))
        // " 42 " is trimmed to 42 and unparsable "abc" gives 0, while 5000000000, beyond Int
        // range, is read whole by getLong below.
        assertEquals(listOf(42, 0, 7), listOf(p.getInteger("n1"), p.getInteger("n2"), p.getInteger("i")))
        assertEquals(5000000000L, p.getLong("n3"))
        assertEquals("7", p.getString("i"))
        assertNull(p.getString("missing"))
        // A value set to null is removed; defaults fill what the server has not sent.
        PassiveSettings.getEditor().apply { set("n1", null as String?); commit() }
        assertFalse(p.exists("n1"))
        // After the reset this key has no stored value, so 3600 is its default.
        assertEquals(3600, p.getInteger("dgpUploadIntervalNonroaming"))
    }
}
