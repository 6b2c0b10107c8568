package com.quavatix.usagemonitorlib.android.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.AboutFragmentBinding
import com.quavatix.usagemonitorlib.android.ui.utils.DateFormatter
import com.quavatix.usagemonitorlib.android.ui.utils.Logger
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import java.util.Calendar
import java.util.Date

/**
 * A [Fragment] subclass to show app status & about info
 *
 */
internal class AboutFragment : Fragment() {

    /**
     * Assigned in onCreateView; because it is lateinit, reading it before that throws.
     */
    private lateinit var binding: AboutFragmentBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val bodyText = StringResources.getString(R.string.about_screen_body_text)

        // An empty resource hides the row rather than leaving a blank line.
        if (bodyText.isEmpty()) {
            binding.bodyText.visibility = View.GONE
        } else {
            binding.bodyText.text = bodyText
        }

        val appVersionName = getAppVersionName()
        // If the version lookup fails, the row keeps whatever text the layout defines.
        if (appVersionName != null) {
            binding.versionText.text = StringResources.getFormattedString(R.string.app_status_version, appVersionName)
        }

        binding.registeredToText.text = StringResources.getFormattedString(R.string.app_status_registered, accountName)

        val panelistId = PassiveSettings.getString("panelistId")
        // The row appears only when the flag is true and an id is stored; otherwise it is hidden.
        if (PassiveSettings.getBoolean("aboutPageShowPanelistId") && panelistId != null) {
            binding.panelistIdText.text = StringResources.getFormattedString(R.string.app_status_panelist_id, panelistId)
        } else {
            binding.panelistIdText.visibility = View.GONE
        }

        if (PassiveSettings.getBoolean("disableUploadButtonAndText")) {

            binding.lastUploadText.visibility = View.GONE
        } else {

            val lastUploadTime: Long  = UMSDK.getLastUploadTime()
            // A value of zero or less is treated as "no upload yet" and gives an empty date
            // string. A positive epoch-millisecond value is formatted by DateFormatter.
            val date = if (lastUploadTime > 0) DateFormatter.format(Date(lastUploadTime)) else ""

            binding.lastUploadText.text = StringResources.getFormattedString(R.string.app_status_last_upload, date)
        }

        val year = SDKFacade.buildDate.get(Calendar.YEAR)
        binding.copyrightText.text = StringResources.getFormattedString(R.string.about_screen_copyright_notice, year)
    }

    /** Returns a non-nullable name of the account that the application registered to */
    private val accountName: String
        get() {

            // Missing email or display name become "", so the result is never null. The SDK
            // display name is used unless the stored email contains the invite code suffix. In
            // that case the text before the first "@" replaces it, or the whole email if there is
            // no "@".
            val emailAddress = PassiveSettings.getString("userEmailAddress") ?: ""
            var displayName = UMSDK.getDisplayName() ?: ""

            val inviteCodeSuffix = StringResources.getString(R.string.invite_code_suffix)
            // The emptiness check matters because every string contains "", so an empty suffix
            // would otherwise always replace the display name.
            if (inviteCodeSuffix.isNotEmpty() && emailAddress.contains(inviteCodeSuffix)) {
                displayName = emailAddress.substringBefore("@")
            }

            return displayName
        }

    /**
     * Returns the app version name for the current version
     */
    private fun getAppVersionName(): String? {

        // Returns null when the fragment is detached, when the package manager is null, or when
        // the lookup throws.
        var versionName: String? = null
        try {

            // The context is null once the fragment is detached.
            val context = context ?: return null
            val packageManager = context.packageManager
            if (packageManager != null) {

                packageManager.getPackageInfo(context.packageName, 0)?.let {
                    versionName = it.versionName
                }
            }

        } catch (exception: Exception) {

            // Failures are only logged, and null is returned.
            Logger.debug("AboutFragment exception getting version " + exception.message)
        }

        return versionName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToParent is false because the fragment manager adds the root to the container
        // itself.
        binding = AboutFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }
}
