package com.quavatix.usagemonitor.android.settings

import android.content.Intent
import android.text.TextUtils
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.android.monitors.person.User
import com.quavatix.usagemonitor.android.receivers.SharedModeController
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashSet

/**
 * Settings store holding the app users, imported from the family members list in the
 * passive settings.
 */
internal object UserSettings : SettingsSetObserver, BaseSettings(BaseSettings.USER_SETTINGS_STORE_NAME) {

    init {
        // Defaults are created before the first import and the observer registration, so reads
        // during import find initialized values.
        createDefaults(false)
        PassiveSettings.addObserver(this)
        importUsers(PassiveSettings.getString("userFamilyMembers"))
    }

    /**
     * Parse and save the user list read from the server settings, keeping the active state of
     * users that were already active.
     */
    private fun importUsers(jsonString: String?) {
        try {
            // A null or empty list parses as an empty array, so all users are cleared and numUsers
            // becomes 0.
            val jsonArray: JSONArray = if (TextUtils.isEmpty(jsonString)) JSONArray() else JSONArray(jsonString)
            val activeUsers: HashSet<String> = HashSet()
            // Active flags are read before resetToDefaults() wipes them, then matched by id rather
            // than index, so they survive reordering of the list.
            val numUsers: Int = getPersistentStore().getInteger("numUsers")
            for (i in 0 until numUsers) {
                val userId: String? = getPersistentStore().getString("id$i")
                if (userId != null) {
                    val isActive: Boolean = getPersistentStore().getBoolean("currentlyActive$userId")
                    if (isActive) activeUsers.add(userId)
                }
            }

            // Parse the new values, then reset all persistent values and store them
            val editor = UMSettingsEditor(this, getPersistentStore())
            // If any entry lacks a field, the exception skips the reset and commit(), and the store
            // keeps the users it had.
            editor.set("numUsers", jsonArray.length())
            val numJsonUsers = jsonArray.length()
            var someUserIsActive = false
            for (i in 0 until numJsonUsers) {
                val jsonObj: JSONObject = jsonArray.getJSONObject(i)
                val id = jsonObj.getString("id")
                val collectsData = jsonObj.getBoolean("collectsData")
                // Only the position-to-id mapping is keyed by index; other fields are keyed by id,
                // so duplicate ids overwrite each other's fields.
                editor.set("id$i", id)
                editor.set("name$id", jsonObj.getString("name"))
                editor.set("avatarId$id", jsonObj.getInt("avatarId"))
                editor.set("collectsData$id", collectsData)
                val currentlyActive = activeUsers.contains(id)
                editor.set("currentlyActive$id", currentlyActive)

                someUserIsActive = someUserIsActive || currentlyActive
            }

            // If users were parsed but none is active, set the first user to active
            if (jsonArray.length() > 0 && !someUserIsActive) {
                val jsonObj: JSONObject = jsonArray.getJSONObject(0)
                val id = jsonObj.getString("id")
                // Guarantees exactly one active user when the list is non-empty and none carried
                // over.
                editor.set("currentlyActive$id", true)
            }
            resetToDefaults()
            editor.commit()

            val context = ContextProvider.getApplicationContext()
            // Listeners are notified only after commit(), so they read the new list.
            SharedModeController.onUserListUpdated(context)
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_USER_LIST_UPDATED"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Retrieve the number of users.
     */
    fun getUserCount(): Int {
        return getPersistentStore().getInteger("numUsers")
    }

    override fun onSettingsChanged(keysAffected: Set<String>?) {
        // Only a change to the family list triggers a re-import; other passive settings changes
        // are ignored.
        if (keysAffected?.contains("userFamilyMembers") == true) {
            importUsers(PassiveSettings.getString("userFamilyMembers"))
        }
    }

    /**
     * Retrieve all app users that are flagged as active, inactive or both, depending on arguments.
     */
    fun getUsers(includeActive: Boolean, includeInactive: Boolean) : ArrayList<User>
    {
        val persistentStore = getPersistentStore()
        val users: ArrayList<User> = ArrayList()
        val numUsers = persistentStore.getInteger("numUsers")

        for (index: Int in 0 until numUsers) {
            val id: String? = persistentStore.getString("id$index")
            // Entries without an id or name are skipped, so the result can be shorter than
            // numUsers.
            if (id == null) continue
            val name: String? = persistentStore.getString("name$id")
            if (name == null) continue
            val avatarId: Int = persistentStore.getInteger("avatarId$id")
            val canBeMonitored: Boolean = persistentStore.getBoolean("collectsData$id")
            val currentlyActive: Boolean = persistentStore.getBoolean("currentlyActive$id")
            val user = User(id, name, avatarId, canBeMonitored, currentlyActive)
            // With both flags false the list is always empty.
            if (user.isCurrentlyActive && includeActive) {
                users.add(user)
            } else if (!user.isCurrentlyActive && includeInactive) {
                users.add(user)
            }
        }

        return users
    }

    /**
     * Create the default values, clearing all stored values first if [reset] is set.
     */
    override fun createDefaults(reset: Boolean) {
        val defaults = SettingsDefaults(getPersistentStore())
        if (reset) defaults.clearAll()
        defaults.applyDefaults()
    }

    /**
     * Set the active state of a user, store it and broadcast the change.
     */
    fun setUserActive(user: User, active: Boolean) {
        // The passed object is updated and the broadcast sent even when no stored user has this
        // id.
        user.isCurrentlyActive = active
        val persistentStore = getPersistentStore()
        val numUsers = persistentStore.getInteger("numUsers")
        for (index: Int in 0 until numUsers) {
            val id: String? = persistentStore.getString("id$index")
            if (id == user.id) {
                val editor = getEditor()
                editor.set("currentlyActive$id", active)
                editor.commit()
                break
            }
        }

        // Broadcast the change
        val intent = Intent("ACTION_USER_CHANGE")
        intent.putExtra("EXTRA_USER_CHANGE_USER_ID", user.id)
        // 0 signals active and 1 inactive.
        intent.putExtra("EXTRA_USER_CHANGE_STATE", if (active) 0 else 1)
        intent.putExtra("EXTRA_USER_CAN_MONITOR", user.canBeMonitored)
        LocalBroadcastManager.getInstance(ContextProvider.getApplicationContext()).sendBroadcast(intent)
    }

    override fun postSettingsChangedEvent(keysAffected: Set<String>) {
        // No observers are notified for user settings.
    }
}
