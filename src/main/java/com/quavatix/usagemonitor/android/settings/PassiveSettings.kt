package com.quavatix.usagemonitor.android.settings

/**
 * The settings the server sends: registration identifiers, server URLs and feature flags.
 */
internal object PassiveSettings : ObservedSettings(BaseSettings.PERSISTENT_SETTINGS_STORE_NAME) {

    /**
     * The device is registered once registration has stored the client id the server gave it.
     */
    fun isRegistered(): Boolean = !getString("clientId").isNullOrEmpty()
}
