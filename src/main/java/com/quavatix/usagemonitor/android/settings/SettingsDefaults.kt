package com.quavatix.usagemonitor.android.settings

import com.quavatix.usagemonitor.android.core.AppServices

/**
 * The default values of one settings store, chosen by the store's name. Keys without a default
 * read as false, 0 or null.
 */
internal class SettingsDefaults(private val store: PersistentStore) {

    fun clearAll() {
        store.clear()
    }

    /**
     * Writes the default of every key the store does not hold yet; stored values are kept.
     */
    fun applyDefaults() {
        when (store.storeName) {
            BaseSettings.PERSISTENT_SETTINGS_STORE_NAME -> applyPassiveDefaults()
            BaseSettings.USER_SETTINGS_STORE_NAME -> store.writeMissing(mapOf("numUsers" to 0))
        }
    }

    /**
     * Server URLs are made from serverDomainUrl, whose default is the server group the app hands
     * in through SDKFacade.setInternalImplementations. Until the app has done so there is no
     * server, and the URL keys stay unset. The server replaces these values when it sends its
     * own at registration.
     */
    private fun applyPassiveDefaults() {
        store.writeMissing(
            mapOf(
                "helpEnabled" to true,
                "supportScreenEnabled" to true,
                "privacyModeEnabled" to true,
                "vpnMaxPermissionRejectedCount" to 3,
                // Seconds between uploads of the data files.
                "dgpUploadIntervalNonroaming" to 3600,
                // The translation service; a locale tag and "/" are added to it.
                "translationsUrl" to "https://api.strings-service.example/v1/translation-manager/os/1/translations/"
            )
        )

        AppServices.serverGroupId?.let { store.writeMissing(mapOf("serverDomainUrl" to it)) }
        val serverDomainUrl = store.getString("serverDomainUrl")
        if (!serverDomainUrl.isNullOrEmpty()) {
            val base = serverDomainUrl.trimEnd('/')
            store.writeMissing(
                mapOf(
                    "urlRegistration" to "$base/register",
                    "urlDgpUpload" to "$base/upload",
                    "appStringsUrl" to "$base/files/strings.json"
                )
            )
        }
    }
}
