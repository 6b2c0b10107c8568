/*
 * Builds a settings screen with bottom navigation whose three optional sections (privacy mode,
 * re-registration and language selection) are each shown or hidden from PassiveSettings values.
 * The privacy mode section offers fixed durations in a spinner, preselects the last stored
 * duration, and starts or stops privacy mode through UMSDK while swapping between "on" and "off"
 * layouts. While resumed, a local broadcast receiver listens for "ACTION_UPDATE_STATE", refreshes
 * the privacy views and acknowledges each broadcast. onResume also asks UMSDK to resend
 * unacknowledged broadcasts and refreshes directly, so changes made while paused still appear.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.SettingsActivityBinding
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

internal class SettingsActivity: BottomNavigationActivity() {

    /**
     * ArrayAdapter shows each item's toString() in its text view, so the spinner displays mLabel
     * while minutes travels with the item for startPrivacyMode.
     */
    private class PrivacyModeSpinnerItem(private val mLabel: String, val minutes: Int) {
        override fun toString(): String {
            return mLabel
        }
    }

    private lateinit var binding: SettingsActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(binding.topAppBar.toolbar)
        title = StringResources.getString(R.string.title_settings)

        val drawer = binding.bottomNavigation.navigationDrawer
        val bottomAppBar = binding.bottomNavigation.bottomAppBar
        val scrim = binding.bottomNavigation.scrim

        initBottomNavigation(drawer, bottomAppBar, scrim)

        val passiveSettings = PassiveSettings

        if (passiveSettings.getBoolean("privacyModeEnabled")) {
            setupPrivacyModeSection()
        }
        else {
            hidePrivacyModeSection()
        }

        // The flag is inverted relative to the others: true hides re-registration.
        if (passiveSettings.getBoolean("disableReRegistration")) {
            hideReRegistration()
        }
        else {
            setupReRegistration()
        }

        // The language section appears only when the parsed list has at least one entry.
        val languagesJson = passiveSettings.getString("userSelectableLanguages")
        val languages = UserSelectableLanguage.parseLanguages(languagesJson)

        if (languages.size > 0) {
            setupLanguageSelection()
        }
        else {
            hideLanguageSelection()
        }
        
    }

    private fun hidePrivacyModeSection() {
        binding.privacyLayout.visibility = View.GONE
        binding.privacyModeSeparator.visibility = View.GONE
    }

    private fun hideReRegistration() {
        binding.registerButton.visibility = View.GONE
        binding.reRegisterSeparator.visibility = View.GONE
    }

    private fun hideLanguageSelection() {
        binding.userSelectableLanguageButton.visibility = View.GONE
        binding.userSelectableLanguageSeparator.visibility = View.GONE
    }

    private fun setupPrivacyModeSection() {
        // Visibility is set explicitly because updatePrivacyModeViews can re-run this setup after
        // hidePrivacyModeSection has set both views to GONE.
        binding.privacyLayout.visibility = View.VISIBLE
        binding.privacyModeSeparator.visibility = View.VISIBLE
        val title = binding.privacyTitle
        title.text = StringResources.getString(R.string.settings_title_privacy_mode)

        binding.privacyModeDescriptionText.text = StringResources.getString(R.string.settings_privacy_mode_description)
        binding.privacyModeOnButton.text = StringResources.getString(R.string.settings_toggle_privacy_mode_on)
        binding.privacyTimeRemainingLabel.text = StringResources.getString(R.string.settings_privacy_mode_start_time_label)
        binding.privacyModeOffButton.text = StringResources.getString(R.string.settings_toggle_privacy_mode_off)

        // The array order defines the spinner positions, which the preselection loop below
        // searches.
        val privacyModeSpinnerItems = arrayOf(
                PrivacyModeSpinnerItem(StringResources.getString(R.string.settings_privacy_mode_15_mins), 15),
                PrivacyModeSpinnerItem(StringResources.getString(R.string.settings_privacy_mode_30_mins), 30),
                PrivacyModeSpinnerItem(StringResources.getString(R.string.settings_privacy_mode_45_mins), 45),
                PrivacyModeSpinnerItem(StringResources.getString(R.string.settings_privacy_mode_60_mins), 60),
                PrivacyModeSpinnerItem(StringResources.getString(R.string.settings_privacy_mode_90_mins), 90),
                PrivacyModeSpinnerItem(StringResources.getString(R.string.settings_privacy_mode_120_mins), 120),
                PrivacyModeSpinnerItem(StringResources.getString(R.string.settings_privacy_mode_180_mins), 180)
        )

        val privacyModeAdapter = ArrayAdapter(this, R.layout.spinner_item, privacyModeSpinnerItems)
        privacyModeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        binding.privacySpinner.adapter = privacyModeAdapter

        // set the spinner to the last used setting
        val lastDuration = InternalSettings.getLong("lastSetPrivacyModeDuration")

        // the stored duration is in milliseconds whereas the spinner is set in minutes
        // so convert and round down
        val lastDurationMinutes = (lastDuration / 60000).toInt()

        // Only an exact match selects an item: 2,700,000 ms gives 45 minutes and selects index 2,
        // while 1,000,000 ms gives 16 minutes, matches nothing and leaves the spinner's default
        // selection.
        for (i in privacyModeSpinnerItems.indices) {
            if (privacyModeSpinnerItems[i].minutes == lastDurationMinutes) {
                binding.privacySpinner.setSelection(i)
                break
            }
        }

        // if privacy mode currently on then show the "on" layout
        if (UMSDK.getRemainingDurationInPrivacyMode() > 0) {
            showPrivacyModeActive()
        }
        else {
            showPrivacyModeInactive()
        }

        // Re-running this setup replaces the listeners rather than adding more, since
        // setOnClickListener keeps only one listener.
        binding.privacyModeOnButton.setOnClickListener { startPrivacyMode() }
        binding.privacyModeOffButton.setOnClickListener { stopPrivacyMode() }
    }

    private fun setupReRegistration() {
        binding.registerButton.text = StringResources.getString(R.string.settings_title_re_register)
        binding.registerButton.setOnClickListener { showReRegisterDialog() }
    }

    private fun setupLanguageSelection() {
        binding.userSelectableLanguageButton.text = StringResources.getString(R.string.user_selectable_languague)
        binding.userSelectableLanguageButton.setOnClickListener { showLanguageDialog(it) }
    }

    private fun showReRegisterDialog() {
        val reRegisterDialogFragment = ReRegisterDialogFragment()
        // The tag strings identify each dialog fragment within supportFragmentManager.
        reRegisterDialogFragment.show(supportFragmentManager, "RE_REGISTER_DIALOG")
    }

    private fun showLanguageDialog(v: View) {
        val languageDialogFragment = LanguageDialogFragment()
        languageDialogFragment.show(supportFragmentManager, "LANGUAGE_DIALOG")
    }

    private fun stopPrivacyMode() {
        // The layout is switched before UMSDK is told to stop; the UI change does not depend on
        // the SDK state.
        showPrivacyModeInactive()
        UMSDK.stopPrivacyMode()
    }

    private fun startPrivacyMode() {
        // The cast holds because the adapter is built only from PrivacyModeSpinnerItem instances.
        val spinnerItem = binding.privacySpinner.selectedItem as PrivacyModeSpinnerItem
        // The 60000L literal makes the product a Long; for example, 90 minutes becomes 5,400,000
        // ms.
        val durationMillis = spinnerItem.minutes * 60000L
        UMSDK.startPrivacyMode(durationMillis)
        // This runs after startPrivacyMode so that updateRemainingTime reads the new remaining
        // duration rather than the old one.
        showPrivacyModeActive()
    }

    private fun showPrivacyModeInactive() {
        binding.privacyModeOnLayout.visibility = View.GONE
        binding.privacyModeOffLayout.visibility = View.VISIBLE
    }

    private fun showPrivacyModeActive() {
        binding.privacyModeOnLayout.visibility = View.VISIBLE
        binding.privacyModeOffLayout.visibility = View.GONE
        updateRemainingTime()
    }

    private fun updateRemainingTime() {
        // Integer division truncates: 119,999 ms shows 1 minute, and anything under 60,000 ms
        // shows 0.
        val remainingMinutes = (UMSDK.getRemainingDurationInPrivacyMode() / 60000).toInt()
        val formatted = StringResources.getPluralString(remainingMinutes, R.string.minutes_singular, R.string.minutes_plural)
        binding.privacyTimeRemainingText.text = formatted
    }

    private fun updatePrivacyModeViews() {
        // check for privacy mode enabled and setup stuff if necessary
        val privacyModeEnabled = PassiveSettings.getBoolean("privacyModeEnabled")
        if (privacyModeEnabled) {
            // Setup runs only when the section is hidden, so repeated broadcasts do not rebuild
            // the spinner or reset the user's current selection to the stored duration.
            if (binding.privacyLayout.visibility != View.VISIBLE) {
                setupPrivacyModeSection()
            }
        }
        else {
            if (binding.privacyLayout.visibility == View.VISIBLE) {
                hidePrivacyModeSection()
            }
        }

        // The remaining time is refreshed only while privacyLayoutShowTime is visible. Once the
        // remaining duration reaches zero, for example after the chosen period expires, the view
        // switches to the inactive layout.
        if (binding.privacyLayoutShowTime.visibility == View.VISIBLE) {
            if (UMSDK.getRemainingDurationInPrivacyMode() > 0) {
                updateRemainingTime()
            }
            else {
                showPrivacyModeInactive()
            }
        }
    }

    /**
     * The receiver is created once with the activity, so the same instance is registered in
     * onResume and unregistered in onPause.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "ACTION_UPDATE_STATE") {
                updatePrivacyModeViews()
                // Each handled broadcast is acknowledged after the views are updated;
                // unacknowledged ones can be re-sent through resendUnacknowledgedBroadcasts in
                // onResume.
                UMSDK.acknowledgeBroadcast(intent)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here, paired with registering in onResume, stops the paused screen from
        // receiving updates.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    override fun onResume() {
        super.onResume()

        val filter = IntentFilter().apply {
            addAction("ACTION_UPDATE_STATE")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter)
        // The receiver is registered before the resend request so that any re-sent broadcasts
        // reach it.
        UMSDK.resendUnacknowledgedBroadcasts()
        // The direct refresh covers state changes made while paused even when no broadcast
        // arrives.
        updatePrivacyModeViews()
    }
}
