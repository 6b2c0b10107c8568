package com.quavatix.usagemonitorlib.android.ui.onboarding

import com.quavatix.usagemonitor.android.UMKeepAliveUtils
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.onboarding.SetupStepItem.Step
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

/**
 * The onboarding phases, their titles and their steps. A step whose feature is not enabled is
 * left out of its phase; a step is pending while its permission is required and the user has
 * neither declined nor attempted it on the setup screen.
 */
object OnboardingModel {

    /**
     * Phases in the order they are done. A phase is numbered when numberTitleId is not 0.
     */
    enum class OnboardingPhase(val numberTitleId: Int, val nameTitleId: Int, val steps: List<Step>) {
        DataCollection(R.string.onboarding_phase_title_one, R.string.onboarding_phase_title_data_collection,
            listOf(Step.INSTALL_VPN, Step.CERTIFICATE, Step.USAGE_STATS, Step.ACCESSIBILITY)),
        Permissions(R.string.onboarding_phase_title_two, R.string.onboarding_phase_title_permissions,
            listOf(Step.PERMISSIONS, Step.INSTALLED_APP_PERMISSION)),
        KeepRunning(R.string.onboarding_phase_title_three, R.string.onboarding_phase_title_keep_running,
            listOf(Step.BACKGROUND_RUNNING, Step.BATTERY_OPTIMISATION, Step.AUTO_START, Step.LOCK_THE_APP, Step.BACKGROUND_POWER_USAGE)),
        Complete(0, R.string.onboarding_complete_title, emptyList())
    }

    /**
     * For example "Step one: Data collection" for a numbered phase.
     */
    fun getPhaseTitle(phase: OnboardingPhase): String {
        val name = StringResources.getString(phase.nameTitleId)
        if (phase.numberTitleId == 0) {
            return name
        }
        return StringResources.getString(phase.numberTitleId) + ": " + name
    }

    /**
     * The phase's steps that apply on this device, in phase order, each with its pending state.
     */
    fun getItems(phase: OnboardingPhase): ArrayList<SetupStepItem> {
        val items = ArrayList<SetupStepItem>()
        for (step in phase.steps) {
            val status = permissionStatus(step)
            if (status == UMSDK.PermissionStatus.FEATURE_NOT_ENABLED) {
                continue
            }
            val attemptedKey = attemptedKey(step)
            val pending = status == UMSDK.PermissionStatus.PERMISSION_REQUIRED &&
                !InternalSettings.getBoolean(declinedKey(step)) &&
                (attemptedKey == null || !InternalSettings.getBoolean(attemptedKey))
            items.add(SetupStepItem(step, pending))
        }
        return items
    }

    fun hasPendingSteps(phase: OnboardingPhase): Boolean = getItems(phase).any { it.isPending }

    private fun permissionStatus(step: Step): UMSDK.PermissionStatus {
        return when (step) {
            Step.INSTALL_VPN -> UMSDK.getVPNPermissionStatus()
            Step.CERTIFICATE -> UMSDK.getCertificatePermissionStatus()
            Step.USAGE_STATS -> UMSDK.getUsageStatsPermissionStatus()
            Step.ACCESSIBILITY -> UMSDK.getAccessibilityPermissionStatus()
            Step.PERMISSIONS ->
                if (SDKFacade.havePermissionsToPromptFor(ContextProvider.getApplicationContext())) UMSDK.PermissionStatus.PERMISSION_REQUIRED
                else UMSDK.PermissionStatus.PERMISSION_GRANTED
            Step.INSTALLED_APP_PERMISSION -> SDKFacade.getReportInstalledAppsPermissionStatus()
            Step.BACKGROUND_RUNNING -> UMKeepAliveUtils.getBackgroundRunningPermissionStatus()
            Step.BATTERY_OPTIMISATION -> UMKeepAliveUtils.getIgnoreBatteryOptimisationPermissionStatus()
            Step.AUTO_START -> UMKeepAliveUtils.getAllowAutoStartPermissionStatus()
            Step.LOCK_THE_APP -> UMKeepAliveUtils.getLockToRecentsPermissionStatus()
            Step.BACKGROUND_POWER_USAGE -> UMKeepAliveUtils.getAllowBackgroundPowerUsagePermissionStatus()
            Step.DONE -> UMSDK.PermissionStatus.FEATURE_NOT_ENABLED
        }
    }

    /**
     * The keys OnBoardingSetupActivity writes when the user skips a step.
     */
    private fun declinedKey(step: Step): String {
        return when (step) {
            Step.INSTALL_VPN -> "onboardingUserDeclinedInstallVpnStep"
            Step.CERTIFICATE -> "onboardingUserDeclinedCertificateStep"
            Step.USAGE_STATS -> "onboardingUserDeclinedUsageStatsStep"
            Step.ACCESSIBILITY -> "onboardingUserDeclinedAccessibilityStep"
            Step.PERMISSIONS -> "onboardingUserDeclinedAndroidPermissionsStep"
            Step.INSTALLED_APP_PERMISSION -> "onboardingUserDeclinedReportInstalledAppsStep"
            Step.BACKGROUND_RUNNING -> "onboardingUserDeclinedBackgroundRunningStep"
            Step.BATTERY_OPTIMISATION -> "onboardingUserDeclinedBatteryOptimisationStep"
            Step.AUTO_START -> "onboardingUserDeclinedAutoStartStep"
            Step.LOCK_THE_APP -> "onboardingUserDeclinedLockTheAppStep"
            Step.BACKGROUND_POWER_USAGE -> "onboardingUserDeclinedBackgroundPowerUsageStep"
            Step.DONE -> ""
        }
    }

    /**
     * The keys written when the user is sent on to a settings screen for a step (by
     * OnBoardingSetupActivity or OnboardingNavigator). Null where no attempt is recorded.
     */
    private fun attemptedKey(step: Step): String? {
        return when (step) {
            Step.USAGE_STATS -> OnboardingNavigator.Step.UsageStats.internalSettingsKey
            Step.ACCESSIBILITY -> OnboardingNavigator.Step.Accessibility.internalSettingsKey
            Step.BACKGROUND_RUNNING -> "onboardingAttemptedBackgroundRunningStep"
            Step.BATTERY_OPTIMISATION -> OnboardingNavigator.Step.IgnoreBatteryOptimisations.internalSettingsKey
            Step.AUTO_START -> "onboardingAttemptedAutoStartStep"
            Step.LOCK_THE_APP -> "onboardingAttemptedLockTheAppStep"
            Step.BACKGROUND_POWER_USAGE -> "onboardingAttemptedBackgroundPowerUsageStep"
            else -> null
        }
    }
}
