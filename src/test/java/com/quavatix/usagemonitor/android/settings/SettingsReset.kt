package com.quavatix.usagemonitor.android.settings

/**
 * Each settings store keeps the SharedPreferences of the first test's application for the whole
 * test run, so values outlive a test; tests that change settings start and end with the defaults.
 */
internal fun resetSettings() {
    listOf(PassiveSettings, InternalSettings, DiagnosticSettings, LegalDocumentSettings,
        PermissionDeniedCounts, UserSettings).forEach { it.resetToDefaults() }
}
