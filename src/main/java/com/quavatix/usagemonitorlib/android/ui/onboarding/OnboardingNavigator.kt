package com.quavatix.usagemonitorlib.android.ui.onboarding

import com.quavatix.usagemonitor.android.settings.InternalSettings

/**
 * Records that the user went on to a system settings screen for a step, under the same
 * onboardingAttempted… keys the setup screen uses. An attempted step is no longer pending.
 */
object OnboardingNavigator {

    enum class Step(val internalSettingsKey: String) {
        UsageStats("onboardingAttemptedUsageStatsStep"),
        Accessibility("onboardingAttemptedAccessibilityStep"),
        IgnoreBatteryOptimisations("onboardingAttemptedDisableBatteryOptimisationStep")
    }

    fun markAttempted(step: Step) {
        val editor = InternalSettings.getEditor()
        editor.set(step.internalSettingsKey, true)
        editor.commit()
    }
}
