/*
 * Ties each keep-alive setting to a switch and shows the state that follows from it. onCreate sets
 * the fixed labels and binds each switch through bindSwitch. A toggle writes straight to that
 * switch's settings store and then calls showState. showState reads the current permission
 * statuses, the autostart detection and the three generic rules, and it runs on every resume and
 * after every toggle. binding is assigned in onCreate, before onResume or any switch listener can
 * reach showState.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.os.Build
import android.os.Bundle
import com.google.android.material.switchmaterial.SwitchMaterial
import com.quavatix.usagemonitor.android.UMKeepAliveUtils
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.accessibility.mainprocess.InternalRulesWatcher
import com.quavatix.usagemonitor.android.settings.BaseSettings
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.KeepAliveTestingActivityBinding
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActionBarActivity
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import org.json.JSONException
import org.json.JSONObject

/**
 * For testing keep-alive on a device: shows the status of each keep-alive step, the accessibility
 * rules for autostart, background and recents, and the device's details, and has a switch for
 * each keep-alive setting. The keep-alive steps are the passive settings UMKeepAliveUtils reads;
 * the swipe-away warning is an internal setting.
 */
class KeepAliveTestingActivity : BaseActionBarActivity() {
    private lateinit var binding: KeepAliveTestingActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KeepAliveTestingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = StringResources.getString(R.string.title_support_keep_alive)

        binding.descriptionText.text = StringResources.getString(R.string.keep_alive_description)
        binding.stateDesc.text = StringResources.getString(R.string.keep_alive_unlocked_state_label)
        val ruleLabel = StringResources.getString(R.string.keep_alive_rule_description)
        // These labels use the same constants that showState passes to rule, so each label and its
        // value always name the same rule.
        binding.ruleAutostartDesc.text = "$ruleLabel: $RULE_AUTOSTART"
        binding.ruleBackgroundDesc.text = "$ruleLabel: $RULE_BACKGROUND"
        binding.ruleRecentsDesc.text = "$ruleLabel: $RULE_RECENTS"

        // The first seven switches write to PassiveSettings and the last writes to
        // InternalSettings. Both are passed as BaseSettings, so bindSwitch treats either store the
        // same way.
        bindSwitch(binding.promptForAutostartSwitch, R.string.keep_alive_switch_label_autostart, PassiveSettings, "promptForAutostart")
        bindSwitch(binding.promptForBackgroundRunningSwitch, R.string.keep_alive_switch_label_background_running_disabled, PassiveSettings, "promptForBackgroundRunning")
        bindSwitch(binding.backgroundPowerUsageSwitch, R.string.keep_alive_switch_label_background, PassiveSettings, "backgroundPowerUsage")
        bindSwitch(binding.excludeFromBackgroundPowerUsageSwitch, R.string.keep_alive_switch_label_exclude_from_background, PassiveSettings, "excludeFromBackgroundPowerUsage")
        bindSwitch(binding.ignoreBatteryOptimisationSwitch, R.string.keep_alive_switch_label_battery_optimisation, PassiveSettings, "ignoreBatteryOptimisation")
        bindSwitch(binding.promptToLockToRecentsSwitch, R.string.keep_alive_switch_label_lock_to_recents, PassiveSettings, "promptToLockToRecents")
        bindSwitch(binding.excludeFromRecentsSwitch, R.string.keep_alive_switch_label_exclude_from_recents, PassiveSettings, "excludeFromRecents")
        bindSwitch(binding.showSwipeAwayWarningSwitch, R.string.keep_alive_switch_label_swipe_away, InternalSettings, "showSwipeAwayWarning")

        // The device details are appended to the localized description, one per line. On an
        // Android 11 device, for example, the last line reads "API level: 30".
        binding.dataDesc.text = StringResources.getString(R.string.keep_alive_useful_data_description) +
            "\nManufacturer: " + Build.MANUFACTURER +
            "\nModel: " + Build.MODEL +
            "\nAPI level: " + Build.VERSION.SDK_INT

        binding.testButton.text = StringResources.getString(R.string.keep_alive_button_label)
        // The button only closes the screen, because each switch has already committed its change
        // when it was toggled.
        binding.testButton.setOnClickListener { finish() }
    }

    /**
     * The state changes while the user is in the system settings screens, so it is read again on
     * every resume.
     */
    override fun onResume() {
        super.onResume()
        showState()
    }

    companion object {
        private const val RULE_AUTOSTART = "autostart"
        private const val RULE_BACKGROUND = "background"
        private const val RULE_RECENTS = "recents"
    }

    /**
     * isChecked is set before the listener is attached, so loading the stored value neither writes
     * it back nor redraws. After that, every toggle commits the new value at once and refreshes
     * the shown state.
     */
    private fun bindSwitch(switch: SwitchMaterial, labelId: Int, settings: BaseSettings, key: String) {
        switch.text = StringResources.getString(labelId)
        switch.isChecked = settings.getBoolean(key)
        switch.setOnCheckedChangeListener { _, isChecked ->
            val editor = settings.getEditor()
            editor.set(key, isChecked)
            editor.commit()
            showState()
        }
    }

    /**
     * Overwrites every status text on each call and keeps no state of its own, so calling it again
     * from onResume or a toggle is harmless.
     */
    private fun showState() {
        // mAutostartState is printed only after InternalRulesWatcher reports that it was detected.
        // Until then the text reads "not detected".
        val autostartState = if (InternalRulesWatcher.mAutostartStateDetected) InternalRulesWatcher.mAutostartState.toString() else "not detected"
        binding.stateValue.text = "Battery optimisation: " + UMKeepAliveUtils.getIgnoreBatteryOptimisationPermissionStatus() +
            "\nAuto start: " + UMKeepAliveUtils.getAllowAutoStartPermissionStatus() +
            "\nAuto start state: " + autostartState +
            "\nBackground running: " + UMKeepAliveUtils.getBackgroundRunningPermissionStatus() +
            "\nBackground power usage: " + UMKeepAliveUtils.getAllowBackgroundPowerUsagePermissionStatus() +
            "\nLock to recents: " + UMKeepAliveUtils.getLockToRecentsPermissionStatus()

        binding.ruleAutostartValue.text = rule(RULE_AUTOSTART)
        binding.ruleBackgroundValue.text = rule(RULE_BACKGROUND)
        binding.ruleRecentsValue.text = rule(RULE_RECENTS)
    }

    /**
     * The rule's JSON text, or "" when the rules hold none for that name.
     */
    private fun rule(name: String): String {
        // genericRules is parsed again for each of the three names on every call. Text that is not
        // JSON, or a name whose value is not an object, gives "". For example, rules holding only
        // an "autostart" object leave the recents value empty.
        return try {
            JSONObject(SDKFacade.genericRules).optJSONObject(name)?.toString() ?: ""
        } catch (e: JSONException) {
            ""
        }
    }
}
