package com.quavatix.usagemonitor.android.settings

/**
 * State kept for diagnostics and support.
 */
internal object DiagnosticSettings : ObservedSettings(BaseSettings.DIAGNOSTIC_SETTINGS_STORE_NAME)
