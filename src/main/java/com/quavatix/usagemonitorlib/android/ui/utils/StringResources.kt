package com.quavatix.usagemonitorlib.android.ui.utils

import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitorlib.android.ui.baseactivities.LocaleHelper

/**
 * The texts the screens show. A string resource is replaced by the app strings' override for its
 * resource entry name (for example "app_name") whenever that override is non-empty.
 */
object StringResources {
    /**
     * The override for the resource's entry name, else the resource in the language chosen in
     * Settings.
     */
    fun getString(resId: Int): String {
        val resources = LocaleHelper.onAttach(ContextProvider.getApplicationContext()).resources
        val override: String? = SDKFacade.getAppString(resources.getResourceEntryName(resId))
        return if (!override.isNullOrEmpty()) override else resources.getString(resId)
    }

    /**
     * getString's text used as a format string, so an override keeps its placeholders: "Welcome
     * to %1\$s" with "Panel" gives "Welcome to Panel".
     */
    @JvmStatic
    fun getFormattedString(resId: Int, vararg args: Any?): String = String.format(getString(resId), *args)

    /**
     * The singular text for a count of exactly 1, else the plural one, each formatted with the
     * count.
     */
    fun getPluralString(count: Int, singularResId: Int, pluralResId: Int): String =
        getFormattedString(if (count == 1) singularResId else pluralResId, count)

    /**
     * The text of the setting with this name, or "" when it is not set.
     */
    fun getStringByName(name: String): String = PassiveSettings.getString(name) ?: ""
}
