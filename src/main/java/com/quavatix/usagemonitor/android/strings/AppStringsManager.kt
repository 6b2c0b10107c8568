package com.quavatix.usagemonitor.android.strings

import android.text.TextUtils
import com.quavatix.usagemonitor.android.files.AppStringsStore
import com.quavatix.usagemonitor.android.network.HttpRequest
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.utils.RMLog
import org.json.JSONException
import java.util.Locale

/**
 * Manages localized app strings. Translations for the current locale are downloaded from the
 * translation service; override strings are downloaded from the URL given in the passive
 * settings. Override strings take precedence when a string is looked up.
 */
internal object AppStringsManager {
    /**
     * Both maps are replaced as whole objects under the object lock, and getString() reads them
     * under the same lock.
     */
    private var localeStrings: HashMap<String, LocalizedStrings> = HashMap()
    private var overrideStrings: HashMap<String, LocalizedStrings> = HashMap()
    private var loaded = false

    /**
     * Downloads from the given URL and saves the response body to the specified file.
     */
    private fun download(targetLocation: String, fileName: String) : Boolean {
        val httpRequest = HttpRequest(targetLocation)
        val httpResponse = httpRequest.execute()

        // A success with a null body still returns true and leaves the old file, so the old
        // strings are parsed again.
        return if (httpResponse.isSuccess()) {
            RMLog.logV("AppStringsManager: download from $targetLocation succeeded")
            val data = httpResponse.getBody()
            if (data != null) {
                AppStringsStore.saveStrings(fileName, data)
            }
            true
        } else {
            RMLog.logE("AppStringsManager: download from $targetLocation failed")
            false
        }
    }

    private fun parseStrings(fileName: String) : HashMap<String, LocalizedStrings> {
        val localeStrings = HashMap<String, LocalizedStrings>()
        // An empty map is returned when the file is missing, the header is invalid, or parsing
        // throws; callers then replace their current strings with it.
        if (AppStringsStore.hasStrings(fileName)) {
            try {
                val jsonObject = AppStringsStore.loadStrings(fileName)
                if (StringsJsonParser.hasValidHeader(jsonObject)) {
                    return StringsJsonParser.parse(jsonObject)
                } else {
                    RMLog.logE("AppStringsManage: invalid JSON header")
                }
            } catch (e: JSONException) {
                RMLog.logE("AppStringsManager: exception loading JSON: ${e.message}")
            } catch (e: ClassCastException) {
                RMLog.logE("AppStringsManager: exception loading JSON: ${e.message}")
            }
        }
        return localeStrings
    }

    /**
     * Get a string identifying the current locale, in the format <language code>-<country code>
     */
    private fun localeTag() = (Locale.getDefault().getLanguage() ?: "") +
            ((Locale.getDefault().getCountry() ?: "")
                .let { str -> if (str.isNullOrEmpty()) str else "-$str" })

    /**
     * Gets the currently set language code
     */
    private fun languageCode() = Locale.getDefault().getLanguage() ?: ""

    /**
     * Downloads the translations for the given locale tag and loads them.
     */
    private fun fetchTranslations(localeTag: String) : Boolean {
        val strStoreFileName = AppStringsStore.getLocalizedFileName(localeTag)
        val url = PassiveSettings.getString("translationsUrl") + "$localeTag/"
        val downloadOK = download(url, strStoreFileName)

        if (downloadOK) {
            synchronized(this) {
                localeStrings = parseStrings(strStoreFileName)
            }
            // Set only after a successful download, so checkForUpdates() keeps retrying until one
            // succeeds.
            loaded = true
        }
        return downloadOK
    }

    /**
     * Downloads the override strings from the configured URL if it changed since the last load.
     * A blank URL removes the stored override strings.
     */
    private fun checkForUpdatesBlocking() : Boolean {
        val targetLocation = PassiveSettings.getString("appStringsUrl")

        // TextUtils.equals() treats two nulls as equal, so an unchanged or still-unset URL skips
        // the download.
        if (TextUtils.equals(targetLocation, InternalSettings.getString("lastAppStringsUrlLoaded"))) {
            return true
        }

        val strStoreFileName = AppStringsStore.getDefaultFileName()

        // A null URL never equals the stored empty string, so this branch runs again on every call
        // while the URL stays null.
        if (targetLocation.isNullOrEmpty()) {
            RMLog.logV("AppStringsManager.checkForUpdatesBlocking: blank URL; removing old OTA strings file")
            AppStringsStore.deleteStrings(strStoreFileName)
            synchronized(this) {
                overrideStrings = HashMap()
            }
            val editor = InternalSettings.getEditor()
            editor.set("lastAppStringsUrlLoaded", "")
            editor.commit()
            return true
        }

        val downloadOK = download(targetLocation, strStoreFileName)

        if (downloadOK) {
            val editor = InternalSettings.getEditor()
            // The URL is recorded only after a successful download, so failures retry on the next
            // call. A later parse failure is not retried.
            editor.set("lastAppStringsUrlLoaded", targetLocation)
            editor.commit()
            synchronized(this) {
                overrideStrings = parseStrings(strStoreFileName)
            }
        }

        return downloadOK
    }

    fun getString(key: String) : String? {
        var result: String? = null
        synchronized(this) {
            // Override string lookup:
            val overrideString: LocalizedStrings? = overrideStrings[key]
            result = overrideString?.getLocalString()

            // If nothing is found, fall back to localeStrings
            if ((overrideString == null) || (result == null)) {
                result = localeStrings[key]?.getLocalString()
            }
        }

        return result
    }

    init {
        // Load previously downloaded strings
        this.localeStrings = parseStrings(AppStringsStore.getLocalizedFileName(localeTag()))
        if (this.localeStrings.isEmpty()) {
            // Falls back to the language-only file when the full-tag file is missing or yields no
            // strings.
            this.localeStrings = parseStrings(AppStringsStore.getLocalizedFileName(languageCode()))
        }
        this.overrideStrings = parseStrings(AppStringsStore.getDefaultFileName())
    }

    fun checkForUpdates() : Boolean {
        if (!loaded) {
            // loaded is false after startup even when strings were read from disk, so the first
            // call downloads translations before checking overrides.
            updateStrings()
        }
        return checkForUpdatesBlocking()
    }

    fun updateStringsAsync() {
        // Each call starts a new thread; nothing prevents overlapping runs.
        Thread(Runnable {
            updateStrings()
        }).start()
    }

    fun updateStrings() : Boolean {
        var result = fetchTranslations(localeTag())
        if (!result) {
            // Example: "en-GB" fails, then "en" is tried. With an empty country both tags are the
            // same, so the same download is attempted twice.
            result = fetchTranslations(languageCode())
        }
        return result
    }
}
