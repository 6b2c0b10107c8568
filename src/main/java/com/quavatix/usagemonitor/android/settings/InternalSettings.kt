package com.quavatix.usagemonitor.android.settings

/**
 * The SDK's own state: onboarding progress, permission flags and counters, privacy mode and
 * upload times.
 */
internal object InternalSettings : ObservedSettings(BaseSettings.INTERNAL_SETTINGS_STORE_NAME)
