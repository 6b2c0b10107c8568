package com.quavatix.usagemonitor.android.core

import android.content.Context
import android.os.Build
import com.quavatix.android.ondevicevpn.vpnservice.OnDeviceVpnService
import com.quavatix.usagemonitor.android.UMNotificationProvider
import com.quavatix.usagemonitor.android.UMNotificationProviderEx
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.accessibility.interprocess.UsageReporter
import com.quavatix.usagemonitor.android.accessibility.mainprocess.GenericRules
import com.quavatix.usagemonitor.android.accessibility.mainprocess.ProxyAccessibilityService
import com.quavatix.usagemonitor.android.accessibility.mainprocess.SingleUserHolder
import com.quavatix.usagemonitor.android.custom.IAccountMeterLib
import com.quavatix.usagemonitor.android.custom.ISupportLib
import com.quavatix.usagemonitor.android.files.HtmlFileStore
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.android.localservice.LocalServiceBroadcaster
import com.quavatix.usagemonitor.android.monitors.person.User
import com.quavatix.usagemonitor.android.receivers.BrowserLauncher
import com.quavatix.usagemonitor.android.settings.BaseSettings
import com.quavatix.usagemonitor.android.settings.DiagnosticSettings
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.LegalDocumentSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.settings.PermissionDeniedCounts
import com.quavatix.usagemonitor.android.settings.UserSettings
import com.quavatix.usagemonitor.android.strings.AppStringsManager
import com.quavatix.usagemonitor.android.utils.ConnectivityChecker
import com.quavatix.usagemonitor.android.utils.BatteryOptimisationChecker
import com.quavatix.usagemonitor.android.utils.DateFormatter
import com.quavatix.usagemonitor.android.utils.DiagnosticsReporter
import com.quavatix.usagemonitor.android.utils.InstalledAppsPermission
import com.quavatix.usagemonitor.android.utils.MonitorEnvironment
import com.quavatix.usagemonitor.android.utils.RMLog
import com.quavatix.usagemonitor.android.utils.ServerDiagnostics
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TreeMap

object SDKFacade {

    /**
     * Values longer than 255 characters are cut to their first 250 followed by "... (truncated)".
     * A 300-character value keeps 250 characters, while one of exactly 255 is printed whole. A
     * null value prints as "null".
     */
    private fun appendSettings(sb: StringBuilder, sortedSettings: TreeMap<String, String?>) {
        sortedSettings.entries.forEach { (key, value) ->
            if (value != null && value.length > 255) {
                val truncatedValue: String = value.substring(0, 250)
                sb.append("$key = $truncatedValue... (truncated)\n")
                return@forEach
            }
            sb.append("$key = $value\n")
        }
    }

    val notificationProvider: UMNotificationProvider?
        get() = AppServices.getNotificationProvider()

    val supportLib: ISupportLib?
        get() = AppServices.supportLib

    val notificationProviderEx: UMNotificationProviderEx?
        get() = AppServices.notificationProviderEx

    val androidPermissionsForZeroConfig: List<String>
        get() = MonitorEnvironment.androidPermissionsForZeroConfig

    fun haveAllPermissionsForZeroConfig(context: Context): Boolean =
        MonitorEnvironment.haveAllPermissions(context)

    fun havePermissionsToPromptFor(context: Context): Boolean = MonitorEnvironment.havePermissionsToPromptFor(context)

    fun havePermissionsBeenDenied(context: Context): Boolean = MonitorEnvironment.havePermissionsBeenDenied(context)

    fun onRequestPermissionsResult(permissions: Array<out String>, grantResults: IntArray) {
        PermissionDeniedCounts.update(permissions, grantResults)
    }

    fun getUsers(active: Boolean, inactive: Boolean): ArrayList<User> =
        UserSettings.getUsers(active, inactive)

    fun getReportInstalledAppsPermissionStatus(): UMSDK.PermissionStatus =
        InstalledAppsPermission.INSTANCE.getPermissionStatus()

    fun startMonitoringForOnboarding(context: Context) {
        LocalServiceBroadcaster.start(context, "registration")
    }

    val singleActiveUser: User?
        get() = PrivacyModeGuard.getSingleActiveUser()

    val guestModeActive: Boolean
        get() = PrivacyModeGuard.isGuestModeActive()

    fun showRecentsScreen() {
        ProxyAccessibilityService.showRecentsScreen()
    }

    val genericRules: String
        get() = GenericRules.getGenericRules()

    /**
     * A fixed epoch-millisecond value. A new Calendar is built on each read, so a caller that
     * changes the returned instance does not affect later reads.
     */
    val buildDate: Calendar
        get() {
            val result: Calendar = Calendar.getInstance()
            result.setTimeInMillis(1724317443241L)
            return result
        }

    val isAppUpdateAvailable: Boolean
        get() = InternalSettings.getBoolean("appUpdateAvailable")

    val appStartTime: Long
        get() = AppServices.appStartTime

    fun runServerDiagnosticTests() {
        ServerDiagnostics.startDiagnostics()
    }

    /**
     * Builds a plain-text report in a fixed section order. Each settings section is listed in key
     * order, because getSortedSettings returns a TreeMap. The same three user identifiers are also
     * written to the warning log after the text is built.
     */
    val supportData: String
        get() {
            val builder = StringBuilder()
            builder.append("Android support data\n")

            val captureDate: Date = Date()
            builder.append("Captured at: " + DateFormatter.format(captureDate) + "\n")

            builder.append("\n")
            builder.append("USER INFO:\n\n")
            val passive: BaseSettings = PassiveSettings
            builder.append("User email: " + passive.getString("userEmailAddress") + "\n")
            builder.append("Passive Client Key: " + passive.getString("clientId") + "\n")
            builder.append("Panelist Id: " + passive.getString("panelistId") + "\n")

            val env: Environment = Environment
            builder.append("\n")
            builder.append("APP INFO:\n\n")
            builder.append("App brand: " + env.packageName + "\n")
            builder.append("App version: " + env.appVersionName + "\n")
            builder.append("SDK version: " + UMSDK.getSdkVersion() + "\n")
            builder.append(
                "Target API level: " + ContextProvider.getApplicationContext().getApplicationInfo().targetSdkVersion + "\n"
            )
            builder.append("Git branch: origin/master\n")
            builder.append("Git commit: a3c3d1fea2edce0f916f596cde6fad41f1efdf9d\n")
            builder.append("Jenkins job: Android-Client-Master-(Bundles)\n")
            builder.append("Jenkins build: 42\n")

            // Converts the Calendar from buildDate to a Date so it goes through the same
            // DateFormatter as the other timestamps.
            val buildDate: Date = this.buildDate.time

            builder.append("Build date: " + DateFormatter.format(buildDate) + "\n")

            val internal: BaseSettings = InternalSettings
            builder.append("Last settings update: " + DateFormatter.format(
                Date(internal.getLong("lastSettingsDownloadVirtualTime"))
            ) + "\n")
            builder.append("Last DGP upload: " + DateFormatter.format(
                Date(internal.getLong("lastDgpUploadVirtualTime"))
            ) + "\n")

            val passiveRevision: Int =
                passive.getInteger("revision")
            builder.append("Passive settings revision: " + passiveRevision + "\n")

            builder.append("Device locale: " + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry() + "\n")

            builder.append("\n")
            builder.append("SERVER URLS:\n\n")
            builder.append("Server Group Id: " + passive.getString("serverDomainUrl") + "\n")

            builder.append("\n")
            builder.append("DEVICE INFO:\n\n")
            builder.append("OS name: " + env.osName + "\n")
            builder.append("OS version: " + env.osVersion + "\n")
            builder.append("API level: " + Build.VERSION.SDK_INT + "\n")
            builder.append("Supported ABIs: " + Arrays.toString(Build.SUPPORTED_ABIS) + "\n")
            builder.append("Device manufacturer: " + env.manufacturer + "\n")
            builder.append("Device model: " + env.model + "\n")
            builder.append("Device build number: " + env.buildNumber + "\n")
            builder.append("Device ID: " + env.deviceId + "\n")
            builder.append("Device ID version: " + env.deviceIdVersion + "\n")
            builder.append("Device is rooted: " + env.isRooted + "\n")
            builder.append(
                "VPN cert installed: " + (UMSDK.getCertificatePermissionStatus() == UMSDK.PermissionStatus.PERMISSION_GRANTED) + "\n"
            )
            builder.append("Tag measurement disabled due to secure DNS: " + OnDeviceVpnService.isTagMeasurementDisabledDueToSecureDNS() + "\n")

            builder.append("\n")
            builder.append("PASSIVE SETTINGS:\n\n")
            appendSettings(builder, passive.getSortedSettings())

            builder.append("\n")
            builder.append("INTERNAL SETTINGS:\n\n")
            appendSettings(builder, internal.getSortedSettings())

            builder.append("\n")
            builder.append("USER SETTINGS:\n\n")
            appendSettings(builder, UserSettings.getSortedSettings())

            builder.append("\n")
            builder.append("DIAGNOSTIC SETTINGS:\n\n")
            appendSettings(builder, DiagnosticSettings.getSortedSettings())

            builder.append("\n")
            builder.append("LEGAL DOCUMENT SETTINGS:\n\n")
            appendSettings(builder, LegalDocumentSettings.getSortedSettings())

            builder.append("\n")
            builder.append("PERMISSION DENIED COUNTS:\n\n")
            appendSettings(builder, PermissionDeniedCounts.getSortedSettings())

            builder.append("\n")
            builder.append("ACCESSIBILITY SERVICE:\n\n")
            builder.append("Service running: " + ProxyAccessibilityService.isRunning() + "\n")
            builder.append("Seconds since last event: " + UsageReporter.secondsSinceLastEvent() + "\n")

            builder.append("\n")
            builder.append("ACCOUNT METER:\n\n")
            val accountMeterLib: IAccountMeterLib? = AppServices.accountMeterLib
            // Prints "null" when no account meter implementation has been set.
            builder.append("SDK version: " + (accountMeterLib?.getAccountMeterSdkVersion()) + "\n")

            val supportData: String = builder.toString()

            RMLog.logW("============================= DEBUG USER INFO =============================")
            RMLog.logW("User email:         " + passive.getString("userEmailAddress"))
            RMLog.logW("Passive Client Key: " + passive.getString("clientId"))
            RMLog.logW("Panelist Id:        " + passive.getString("panelistId"))
            RMLog.logW("===========================================================================")

            return supportData
        }

    val localLicenceFileUrl: String?
        get() = HtmlFileStore.getHtmlFileUrl("licence.html")

    val localPrivacyPolicyFileUrl: String?
        get() = HtmlFileStore.getHtmlFileUrl("privacy.html")

    fun openBrowserLauncherLink(context: Context) {
        BrowserLauncher.launchLink(context)
    }

    fun deviceIsIgnoringBatteryOptimisations(): Boolean = BatteryOptimisationChecker.isIgnoringBatteryOptimisations()

    fun getAppString(resourceKey: String): String? = AppStringsManager.getString(resourceKey)

    val localTermsFileUrl: String?
        get() = HtmlFileStore.getHtmlFileUrl("terms.html")

    val localFAQFileUrl: String?
        get() = HtmlFileStore.getHtmlFileUrl("faq.html")

    fun legalsNeedAccepting(): Boolean = LegalDocumentStatus.legalsNeedAccepting()

    fun recordLegalsAccepted(displayedTermsUrl: String?, displayedPrivacyPolicyUrl: String?) {
        LegalDocumentStatus.recordAccepted(displayedTermsUrl, displayedPrivacyPolicyUrl)
    }

    /**
     * Does nothing unless the passive setting enables update checks. It also does nothing when no
     * support library has been supplied through setInternalImplementations.
     */
    fun checkForAppUpdate() {
        if (PassiveSettings.getBoolean("androidShowAppUpdateAvailable")) {
            AppServices.supportLib?.checkForAppUpdate()
        }
    }

    /**
     * The stored flag is cleared before the notification is cancelled, so isAppUpdateAvailable
     * already reads false by then. commit writes synchronously.
     */
    fun onAppUpdateStarted() {
        InternalSettings.getEditor().apply {
            set("appUpdateAvailable", false)
            commit()
        }
        val context: Context = ContextProvider.getApplicationContext()
        AppServices.notificationProviderEx?.cancelAppUpdateNotification(context)

        DiagnosticsReporter.reportUpdate()
    }

    /**
     * Mirrors onAppUpdateStarted. The flag is stored first, then the notification is shown, and
     * then the change is reported.
     */
    fun onAppUpdateAvailable() {
        InternalSettings.getEditor().apply {
            set("appUpdateAvailable", true)
            commit()
        }
        val context: Context = ContextProvider.getApplicationContext()
        AppServices.notificationProviderEx?.showAppUpdateNotification(context)
        DiagnosticsReporter.reportUpdate()
    }

    fun setSingleActiveUser(user: User) {
        PrivacyModeGuard.setSingleActiveUser(user)
    }

    fun accessibilityErrorDetected(): Boolean =
        SingleUserHolder.accessibilityErrorDetected()

    /**
     * Upload is only requested while monitoring is allowed. Otherwise the call is silently
     * ignored.
     */
    fun uploadDgpFiles() {
        if (MonitorManager.canMonitor()) {
            MonitorManager.requestUploadDgpFiles()
        }
    }

    fun haveDgpFilesToUpload(): Boolean = Environment.getDgpStore().getFileCount() > 0

    fun haveNetworkConnection(context: Context): Boolean = ConnectivityChecker.isConnected(context)

    fun registerWithZeroConfigFromReferrer() {
        ZeroConfigRegistrar.registerFromReferrer()
    }

    fun onInstallReferrerResultFromPlayStore(referrer: String?) {
        ZeroConfigRegistrar.handleInstallReferrer(referrer)
    }

    /**
     * A null languageCode removes both keys. When only countryCode is null, the country comes from
     * a Locale built from the language alone, and such a Locale has an empty country. So an empty
     * countryCode is then stored. All changes are written in one commit.
     */
    fun setUserLanguage(languageCode: String?, countryCode: String?) {
        PassiveSettings.getEditor().apply {
            if (languageCode != null) {
                set("languageCode", languageCode)
                if (countryCode != null) {
                    set("countryCode", countryCode)
                } else {
                    set("countryCode", Locale(languageCode).country)
                }
            } else {
                remove("languageCode")
                remove("countryCode")
            }
            commit()
        }
    }

    /**
     * The arguments are handed to AppServices, and the notification, support library and account
     * meter getters above read them back from there.
     */
    fun setInternalImplementations(
        supportLib: ISupportLib,
        accountMeterLib: IAccountMeterLib,
        notificationProviderEx: UMNotificationProviderEx,
        serverGroupId: String
    ) {
        AppServices.setInternalImplementations(
            supportLib,
            accountMeterLib,
            notificationProviderEx,
            serverGroupId
        )
    }
}
