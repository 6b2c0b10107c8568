/*
 * Shows each SetupStepItem as one row of the onboarding setup list. getView reuses a recycled row
 * when one is offered and otherwise inflates a new one. It then sets the circle image from the
 * item's pending flag, the counter from the row's position and the text through textId. Numbers
 * follow position rather than the step itself, so whichever steps a list holds are numbered 1, 2,
 * 3 in order.
 */
package com.quavatix.usagemonitorlib.android.ui.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.OnboardingSetupItemBinding
import com.quavatix.usagemonitorlib.android.ui.onboarding.SetupStepItem.Step
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

/**
 * One onboarding_setup_item row per step: a numbered circle, enabled while the step is pending,
 * and the step's text.
 */
class SetupStepAdapter(context: Context, private val items: List<SetupStepItem>) :
    ArrayAdapter<SetupStepItem>(context, R.layout.onboarding_setup_item, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is rebound instead of inflated again; it is expected to come from this
        // same row layout.
        val binding = if (convertView != null) {
            OnboardingSetupItemBinding.bind(convertView)
        } else {
            OnboardingSetupItemBinding.inflate(LayoutInflater.from(context), parent, false)
        }
        // Reads the constructor's list directly, so the list passed in decides what each row
        // shows.
        val item = items[position]

        binding.circle.setImageResource(
            if (item.isPending) R.drawable.onboarding_circle_enabled else R.drawable.onboarding_circle_disabled
        )
        // Position 0 shows "1".
        binding.counter.text = (position + 1).toString()
        binding.setupItemTextView.text = StringResources.getString(textId(item.step))
        return binding.root
    }

    private fun textId(step: Step): Int {
        return when (step) {
            Step.INSTALL_VPN -> R.string.onboarding_step_vpn
            Step.CERTIFICATE -> R.string.onboarding_step_certificate
            Step.USAGE_STATS -> R.string.onboarding_step_usage_stats
            Step.ACCESSIBILITY -> R.string.onboarding_step_accessibility
            Step.PERMISSIONS -> R.string.onboarding_step_permissions
            Step.INSTALLED_APP_PERMISSION -> R.string.onboarding_step_installed_apps_permission
            Step.BACKGROUND_RUNNING -> R.string.onboarding_step_allow_background_running
            Step.BATTERY_OPTIMISATION -> R.string.onboarding_step_disable_battery_optimisation
            Step.AUTO_START -> R.string.onboarding_step_enable_auto_start
            Step.LOCK_THE_APP -> R.string.onboarding_step_lock_the_app
            Step.BACKGROUND_POWER_USAGE -> R.string.onboarding_step_background_power_usage
            // A list that contains DONE throws when that row is drawn, so callers must leave DONE
            // out.
            Step.DONE -> throw IllegalArgumentException("DONE is not a setup step")
        }
    }
}
