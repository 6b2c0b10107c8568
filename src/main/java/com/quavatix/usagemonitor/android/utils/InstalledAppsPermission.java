package com.quavatix.usagemonitor.android.utils;

import com.quavatix.usagemonitor.android.UMSDK;
import com.quavatix.usagemonitor.android.settings.InternalSettings;
import com.quavatix.usagemonitor.android.settings.PassiveSettings;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton reached only through INSTANCE.
 */
public final class InstalledAppsPermission {

    public static final InstalledAppsPermission INSTANCE = new InstalledAppsPermission();

    private InstalledAppsPermission(){}

    @NotNull
    public final UMSDK.PermissionStatus getPermissionStatus() {
        // Both passive settings must be on; otherwise the result is FEATURE_NOT_ENABLED, whatever
        // the granted flag says.
        if (PassiveSettings.INSTANCE.getBoolean("androidAppReportInstalledApps") &&
                PassiveSettings.INSTANCE.getBoolean("enableMonitor_app")) {
            return InternalSettings.INSTANCE.getBoolean("onboardingReportInstalledAppsPermissionGranted")?UMSDK.PermissionStatus.PERMISSION_GRANTED:UMSDK.PermissionStatus.PERMISSION_REQUIRED;
        }
        else {
            return UMSDK.PermissionStatus.FEATURE_NOT_ENABLED;
        }
    }
}
