package com.quavatix.usagemonitor.android.core

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.quavatix.usagemonitor.android.dgp.DgpFileStore
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.android.settings.BaseSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.utils.ErrorLogger
import java.io.File
import java.net.NetworkInterface
import java.util.Collections
import java.util.UUID

object Environment {
    fun getDgpStore(): DgpFileStore {
        return dgpStore
    }

    /**
     * Created when Environment is first accessed, so ContextProvider must already hold the
     * application context at that point.
     */
    private val dgpStore: DgpFileStore = DgpFileStore(ContextProvider.getApplicationContext().getFilesDir())

    val packageName: String
        get() = ContextProvider.getApplicationContext().packageName

    /**
     * Returns "unknown" both when the package lookup fails and when versionName is null.
     */
    val appVersionName: String
        get() {
            try {
                val context = ContextProvider.getApplicationContext()
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                return info.versionName ?: "unknown"
            } catch (e: PackageManager.NameNotFoundException) {
                return "unknown"
            }
        }

    val osName: String
        get() = "Android"

    val osVersion: String
        get() = Build.VERSION.RELEASE

    val manufacturer: String?
        get() = Build.MANUFACTURER

    val model: String?
        get() = Build.MODEL

    val buildNumber: String?
        get() = Build.DISPLAY

    /**
     * Always returns a two-element array. The first three characters of the operator string go to
     * index 0 and the rest to index 1, e.g. "310260" gives ["310", "260"]. Strings of three
     * characters or fewer, and errors, leave both elements null.
     */
    val mccMnc: Array<String?>?
        get() {
            val mccMnc = arrayOfNulls<String>(2)
            try {
                val telephonyManager = ContextProvider.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val mccMncValue = telephonyManager.networkOperator

                if (mccMncValue != null && mccMncValue.length > 3) {
                    mccMnc[0] = mccMncValue.substring(0, 3)
                    mccMnc[1] = mccMncValue.substring(3)
                }
            } catch (e: Exception) {
                ErrorLogger.reportError("Exception in Environment.getMccMnc()", e)
            }

            return mccMnc
        }

    val macAddress: String?
        get() {
            try {
                // Only the interface named wlan0 is considered. If it has no hardware address, the
                // loop stops and null is returned.
                val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (intf in interfaces) {
                    if (intf.name.equals("wlan0", ignoreCase = true)) {
                        val macBytes: ByteArray? = intf.hardwareAddress
                        if (macBytes != null) {
                            val hexBuilder = StringBuilder()
                            for (b in macBytes) {
                                // Each byte becomes two uppercase hex digits plus a colon, e.g.
                                // bytes 0x0A, 0xFF give "0A:FF:". The trailing colon is removed
                                // below.
                                hexBuilder.append(String.format("%02X:", b))
                            }
                            if (hexBuilder.length > 0) {
                                hexBuilder.deleteCharAt(hexBuilder.length - 1)
                            }
                            return hexBuilder.toString()
                        }
                        break
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.reportError("Exception in Environment.getMacAddress()", e)
            }

            return null
        }

    // Always 2.
    val deviceIdVersion: Int
        get() = 2

    val deviceId: String?
        get() {
            // Starts as "" so that an exception while reading ANDROID_ID still leads to the
            // fallback below.
            var deviceId: String? = ""
            try {
                val contentResolver = ContextProvider.getApplicationContext().getContentResolver()
                deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                if (deviceId == null) {
                    deviceId = ""
                }
            } catch (e: Exception) {
                ErrorLogger.reportError("Exception in Environment.getDeviceId()", e)
            }

            // Treats an ID that is empty or made only of '*' and '0' characters as unusable, e.g.
            // "0000000000000000". The fallback is a GUID kept in passive settings.
            if (deviceId!!.replace("*", "").replace("0", "").isEmpty()) {
                val passive: BaseSettings = PassiveSettings

                val deviceIdGuid: String? = passive.getString("deviceIdGuid")
                deviceId = if (deviceIdGuid == null) "" else deviceIdGuid

                if (deviceId.isEmpty()) {
                    // Creates a random UUID without dashes (32 hex characters) and stores it.
                    // Later calls then return the same value instead of generating a new one.
                    deviceId = UUID.randomUUID().toString().replace("-", "")
                    passive.getEditor().apply {
                        set("deviceIdGuid", deviceId)
                        commit()
                    }
                }
            }

            return deviceId
        }

    /**
     * Reports true if the build tags contain "test-keys" or if /system/app/Superuser.apk exists.
     * Any error during the file check is ignored and counts as not rooted.
     */
    val isRooted: Boolean
        get() {
            val tags = Build.TAGS
            if (tags != null && tags.contains("test-keys")) {
                return true
            }

            try {
                val file = File("/system/app/Superuser.apk")
                if (file.exists()) {
                    return true
                }
            } catch (e: Throwable) { /* Ignored */
            }
            return false
        }

    val isRoaming: Boolean
        get() {
            try {
                val telephonyManager = ContextProvider.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                return telephonyManager.isNetworkRoaming
            } catch (e: Exception) {
                ErrorLogger.reportError("Exception in Environment.isRoaming()", e)
            }

            // Any exception while querying the telephony service is reported and treated as not
            // roaming.
            return false
        }
}
