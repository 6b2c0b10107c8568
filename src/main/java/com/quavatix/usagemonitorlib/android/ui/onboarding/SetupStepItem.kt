package com.quavatix.usagemonitorlib.android.ui.onboarding

/**
 * One row of the onboarding setup screen: a step and whether it still has to be done.
 */
class SetupStepItem(val step: Step, val isPending: Boolean) {

    /**
     * The setup steps in the order they are carried out. DONE stands for "no step left".
     */
    enum class Step {
        INSTALL_VPN,
        CERTIFICATE,
        USAGE_STATS,
        ACCESSIBILITY,
        PERMISSIONS,
        INSTALLED_APP_PERMISSION,
        BACKGROUND_RUNNING,
        BATTERY_OPTIMISATION,
        AUTO_START,
        LOCK_THE_APP,
        BACKGROUND_POWER_USAGE,
        DONE
    }
}
