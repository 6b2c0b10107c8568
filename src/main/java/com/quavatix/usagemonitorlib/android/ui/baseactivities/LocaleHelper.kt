package com.quavatix.usagemonitorlib.android.ui.baseactivities

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.strings.AppStringsManager
import com.quavatix.usagemonitorlib.android.ui.main.UserSelectableLanguage
import java.util.Locale

/**
 * Shows the screens in the language the user chose in Settings. The choice is kept in the
 * languageCode and countryCode settings; without one the device's language is used.
 */
object LocaleHelper {
    /**
     * The chosen language, or null when none is stored.
     */
    fun userLocale(): Locale? {
        val languageCode = PassiveSettings.getString("languageCode")
        if (languageCode.isNullOrEmpty()) {
            return null
        }
        return Locale(languageCode, PassiveSettings.getString("countryCode") ?: "")
    }

    /**
     * Returns [context] showing the chosen language, and makes that language the default, which
     * the app strings are looked up by. Screens call this from attachBaseContext.
     */
    fun onAttach(context: Context): Context {
        val locale = userLocale() ?: return context
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * Stores the choice, fetches the app strings in that language, and rebuilds [activity] in it.
     * The other open screens rebuild themselves when they resume.
     */
    fun setUserSelectedLanguage(activity: Activity, language: UserSelectableLanguage) {
        SDKFacade.setUserLanguage(language.languageCode, language.countryCode)
        Locale.setDefault(Locale(language.languageCode, language.countryCode ?: ""))
        AppStringsManager.updateStringsAsync()
        activity.recreate()
    }
}
