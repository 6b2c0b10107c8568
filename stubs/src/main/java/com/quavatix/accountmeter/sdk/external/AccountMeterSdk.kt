// Stand-in for the account meter SDK's AccountMeterSdk (the maker's other library, which no
// registry serves): the service catalogue (services.json beside this class), the services the user
// chose and each service's connection, kept on the device in SharedPreferences. Only the members
// the app calls.
package com.quavatix.accountmeter.sdk.external

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

@SuppressLint("StaticFieldLeak")
object AccountMeterSdk {
    /** Version of this stand-in, reported in the support data. */
    const val VERSION = "1.0.0-stand-in"

    private const val TAG = "AccountMeterSdk"
    private const val PREFERENCES_NAME = "account_meter_sdk"
    private const val KEY_SELECTED_SERVICES = "selected_services"
    private const val FILES_FOLDER = "accountmeter"
    // Colour of an id the catalogue does not hold.
    private const val UNKNOWN_SERVICE_COLOUR = "#000000"

    /** Presentation of one service: iconPath and logoPath are image files on the device. */
    class ServiceInfo(
        val name: String,
        val title: String,
        val iconPath: String,
        val logoPath: String,
        val brandColour: String
    )

    /** Receives every service with its state, on the main thread, after any state changes. */
    fun interface ServicesListener {
        fun onServicesChanged(services: List<AccountService>)
    }

    private class CatalogueEntry(
        val id: String,
        val name: String,
        val title: String,
        val icon: String,
        val logo: String,
        val brandColour: String
    )

    private lateinit var appContext: Context
    private val catalogue: List<CatalogueEntry> by lazy { loadCatalogue() }
    private val listeners = CopyOnWriteArrayList<ServicesListener>()
    private val worker = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    private val preferences: SharedPreferences
        get() = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** Must be called with a context before any other member. */
    fun initialise(context: Context) {
        appContext = context.applicationContext
    }

    // The services the user chose to meter

    fun getServices(): List<String> = readSelected()

    /** The services whose status is connected, in catalogue order. */
    fun connectedServiceIds(): List<String> = catalogue.filter { readStatus(it.id).isConnected }.map { it.id }

    fun getSelectedServices(): ArrayList<String> = ArrayList(readSelected())

    fun setConnectedServices(serviceIds: List<String>) = writeSelected(serviceIds)

    fun setSelectedServices(serviceIds: List<String>) = writeSelected(serviceIds)

    private fun readSelected(): List<String> {
        val array = JSONArray(preferences.getString(KEY_SELECTED_SERVICES, "[]"))
        return List(array.length()) { array.getString(it) }
    }

    private fun writeSelected(serviceIds: List<String>) {
        preferences.edit().putString(KEY_SELECTED_SERVICES, JSONArray(serviceIds).toString()).apply()
    }

    // Catalogue

    fun getServiceInfo(serviceId: String): ServiceInfo {
        val entry = catalogue.firstOrNull { it.id == serviceId }
            ?: return ServiceInfo(serviceId, serviceId, "", "", UNKNOWN_SERVICE_COLOUR)
        return ServiceInfo(entry.name, entry.title, imageFile(entry.icon), imageFile(entry.logo), entry.brandColour)
    }

    /** Every catalogue service with its state, in catalogue order. */
    fun getAccountServices(): List<AccountService> = catalogue.map { readService(it.id) }

    private fun loadCatalogue(): List<CatalogueEntry> {
        val services = JSONObject(readResource("services.json")).getJSONArray("services")
        return List(services.length()) {
            val service = services.getJSONObject(it)
            CatalogueEntry(
                service.getString("id"),
                service.getString("name"),
                service.getString("title"),
                service.getString("icon"),
                service.getString("logo"),
                service.getString("brandColour")
            )
        }
    }

    private fun readResource(name: String): String =
        AccountMeterSdk::class.java.getResourceAsStream(name)!!.bufferedReader().use { it.readText() }

    /** Images are copied out of the SDK once, as the callers decode them from files. */
    private fun imageFile(name: String): String {
        val file = File(File(appContext.filesDir, FILES_FOLDER), name)
        if (!file.exists()) {
            file.parentFile!!.mkdirs()
            AccountMeterSdk::class.java.getResourceAsStream(name)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
        }
        return file.absolutePath
    }

    // State of each service

    private fun readStatus(serviceId: String): ServiceStatus =
        ServiceStatus.valueOf(preferences.getString("status_$serviceId", ServiceStatus.NOT_CONNECTED.name)!!)

    private fun readService(serviceId: String) = AccountService(
        serviceId,
        preferences.getString("account_$serviceId", "")!!,
        readStatus(serviceId),
        preferences.getLong("last_sync_$serviceId", 0L)
    )

    private fun readProfiles(serviceId: String): List<String> {
        val array = JSONArray(preferences.getString("profiles_$serviceId", "[]"))
        return List(array.length()) { array.getString(it) }
    }

    /** The callback runs on the SDK's worker thread. */
    fun getProfileNames(serviceId: String, callback: (List<String>) -> Unit) {
        worker.execute { callback(readProfiles(serviceId)) }
    }

    /**
     * Syncs a connected service on the SDK's worker thread: with a network the sync time is
     * recorded, without one the service reports a connectivity issue. A service that is not
     * connected is left as it is. The callback runs on the worker thread when done.
     */
    fun requestDeepSync(serviceId: String, onComplete: () -> Unit) {
        worker.execute {
            if (readStatus(serviceId).isConnected) {
                val editor = preferences.edit()
                if (isOnline()) {
                    editor.putString("status_$serviceId", ServiceStatus.CONNECTED.name)
                    editor.putLong("last_sync_$serviceId", System.currentTimeMillis())
                } else {
                    editor.putString("status_$serviceId", ServiceStatus.CONNECTIVITY_ISSUE.name)
                }
                editor.apply()
                notifyServicesChanged()
            }
            onComplete()
        }
    }

    @Suppress("DEPRECATION")
    private fun isOnline(): Boolean {
        val connectivityManager = appContext.getSystemService(ConnectivityManager::class.java)!!
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /** Syncing in the background needs the app to be exempt from battery optimisation. */
    fun needsBatteryOptimisationPrompt(): Boolean {
        val powerManager = appContext.getSystemService(PowerManager::class.java)!!
        return !powerManager.isIgnoringBatteryOptimizations(appContext.packageName)
    }

    /** The SDK is active while any service is connected. */
    fun isActive(): Boolean = catalogue.any { readStatus(it.id).isConnected }

    /** Ends every connected service's session; each has to be connected again. */
    fun stop() {
        val editor = preferences.edit()
        catalogue.filter { readStatus(it.id).isConnected }.forEach {
            editor.putString("status_${it.id}", ServiceStatus.REQUIRES_RECONNECTION.name)
        }
        editor.apply()
        notifyServicesChanged()
    }

    fun addServicesListener(listener: ServicesListener) {
        listeners.add(listener)
    }

    fun removeServicesListener(listener: ServicesListener) {
        listeners.remove(listener)
    }

    private fun notifyServicesChanged() {
        val services = getAccountServices()
        mainHandler.post { listeners.forEach { it.onServicesChanged(services) } }
    }

    // Used by AccountMeterSetupActivity

    internal fun saveConnection(serviceId: String, accountName: String, profileNames: List<String>) {
        preferences.edit()
            .putString("status_$serviceId", ServiceStatus.CONNECTED.name)
            .putString("account_$serviceId", accountName)
            .putString("profiles_$serviceId", JSONArray(profileNames).toString())
            .apply()
        notifyServicesChanged()
    }

    internal fun clearConnection(serviceId: String) {
        preferences.edit()
            .putString("status_$serviceId", ServiceStatus.NOT_CONNECTED.name)
            .remove("account_$serviceId")
            .remove("profiles_$serviceId")
            .apply()
        notifyServicesChanged()
    }

    /**
     * The service's own page for signing in or out, filled in from the catalogue. The sign-in
     * page's link to the battery settings is left in only while the prompt is needed.
     */
    internal fun servicePage(serviceId: String, mode: AccountMeterSetupActivity.ProcessorMode): String {
        val template = if (mode == AccountMeterSetupActivity.ProcessorMode.CONNECT) "connect.html" else "disconnect.html"
        val info = getServiceInfo(serviceId)
        val page = readResource(template)
            .replace("{{title}}", TextUtils.htmlEncode(info.title))
            .replace("{{name}}", TextUtils.htmlEncode(info.name))
            .replace("{{colour}}", TextUtils.htmlEncode(info.brandColour))
        return if (needsBatteryOptimisationPrompt()) page
        else page.replace(Regex("<!--battery-->.*<!--/battery-->", RegexOption.DOT_MATCHES_ALL), "")
    }

    /** Diagnostics go to the SDK's log file in the app's files. */
    internal fun reportDiagnostics(serviceId: String, message: String, details: String?) {
        val line = "${Date()} $serviceId: $message" + (if (details != null) " | $details" else "")
        Log.i(TAG, line)
        worker.execute {
            val file = File(File(appContext.filesDir, FILES_FOLDER), "diagnostics.log")
            file.parentFile!!.mkdirs()
            file.appendText(line + "\n")
        }
    }
}
