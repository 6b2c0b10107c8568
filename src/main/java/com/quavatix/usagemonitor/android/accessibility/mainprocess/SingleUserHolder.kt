package com.quavatix.usagemonitor.android.accessibility.mainprocess

import com.quavatix.usagemonitor.android.UMSDK

/**
 * The state of this app's accessibility service as the screens see it.
 */
object SingleUserHolder {
    /**
     * True when the accessibility service is turned on in the system settings but is not running,
     * so it receives no events; turning it off and on again restarts it.
     */
    fun accessibilityErrorDetected(): Boolean =
        UMSDK.getAccessibilityPermissionStatus() == UMSDK.PermissionStatus.PERMISSION_GRANTED &&
            !ProxyAccessibilityService.isRunning()
}
