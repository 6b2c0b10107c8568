// Stand-in for the account meter SDK's AccountMeterSetupActivity (the maker's other library, which
// no registry serves): runs a service's sign-in or sign-out page in the app's web view and sets
// the activity's result; a sign-out, or the sign-in page's battery settings link, also ends it. The member names are the library's own, as its
// subclass calls them.
package com.quavatix.accountmeter.sdk.external

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONArray

abstract class AccountMeterSetupActivity : AppCompatActivity() {

    enum class ProcessorMode {
        CONNECT,
        DISCONNECT
    }

    companion object {
        /** Name under which the service pages reach this activity. */
        const val PAGE_BRIDGE_NAME = "AccountMeter"
        /** Result of a connection, when the app should ask to lift battery optimisation. */
        const val RESULT_BATTERY_PROMPT = 1
        /** Result of a completed disconnection. */
        const val RESULT_DISCONNECTED = 2
    }

    private var serviceId = ""
    private var accountName = ""
    private var offeredProfiles = ArrayList<AccountProfile>()
    private var chosenProfiles = listOf<AccountProfile>()

    /** A page started loading. */
    abstract fun b1()

    /** A page finished loading. */
    abstract fun h1()

    /** The signed-in account has several profiles to choose from; answer with d1. */
    abstract fun i1(profiles: ArrayList<AccountProfile>)

    /** A page failed to load. */
    abstract fun f1(message: String)

    /** A new page load clears an earlier failure. */
    abstract fun Z0()

    /** The page's current title. */
    abstract fun j1(message: String)

    /** The sign-in page shows and no account is signed in yet. */
    abstract fun a1()

    /** An account is signed in with the given profile names (empty when it has none); Y0 confirms. */
    abstract fun g1(profileName: String)

    /** Opens the service's page to connect or disconnect it. */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun c1(webView: WebView, serviceId: String, mode: ProcessorMode) {
        this.serviceId = serviceId
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                Z0()
                b1()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                h1()
                j1(view.title.orEmpty())
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    h1()
                    f1(error.description.toString())
                }
            }
        }
        webView.addJavascriptInterface(PageBridge(), PAGE_BRIDGE_NAME)
        if (mode == ProcessorMode.CONNECT) {
            a1()
        }
        webView.loadDataWithBaseURL(null, AccountMeterSdk.servicePage(serviceId, mode), "text/html", "utf-8", null)
    }

    /** The profiles chosen from those i1 offered; the page shows them. */
    fun d1(webView: WebView, selectedProfileIds: ArrayList<String>) {
        chosenProfiles = offeredProfiles.filter { selectedProfileIds.contains(it.id) }
        val names = chosenProfiles.map { it.name }
        webView.evaluateJavascript("profilesChosen(${JSONArray(names)})", null)
        g1(names.joinToString(", "))
    }

    /** Records an event of this setup, with optional details, in the SDK's diagnostics. */
    fun e1(message: String, details: String?) {
        AccountMeterSdk.reportDiagnostics(serviceId, message, details)
    }

    /** Confirms the signed-in account: the service is connected and the result set, without finishing. */
    fun Y0() {
        AccountMeterSdk.saveConnection(serviceId, accountName, chosenProfiles.map { it.name })
        setResult(if (AccountMeterSdk.needsBatteryOptimisationPrompt()) RESULT_BATTERY_PROMPT else RESULT_OK)
    }

    private fun onSignedIn(account: String, profileNames: List<String>) {
        accountName = account
        offeredProfiles = ArrayList(profileNames.mapIndexed { index, name -> AccountProfile(index.toString(), name) })
        if (offeredProfiles.size > 1) {
            i1(offeredProfiles)
        } else {
            chosenProfiles = offeredProfiles
            g1(offeredProfiles.firstOrNull()?.name.orEmpty())
        }
    }

    private fun onSignedOut() {
        AccountMeterSdk.clearConnection(serviceId)
        setResult(RESULT_DISCONNECTED)
        finish()
    }

    /** Called by the service pages, on the web view's own thread. */
    inner class PageBridge {
        @JavascriptInterface
        fun signedIn(account: String, profiles: String) {
            val profileNames = profiles.lines().map { it.trim() }.filter { it.isNotEmpty() }
            runOnUiThread { onSignedIn(account.trim(), profileNames) }
        }

        /** The signed-in page's link to the battery settings: confirms the account and asks for the dialog. */
        @JavascriptInterface
        fun batterySettings() {
            runOnUiThread {
                Y0()
                setResult(RESULT_BATTERY_PROMPT)
                finish()
            }
        }

        @JavascriptInterface
        fun signedOut() {
            runOnUiThread { onSignedOut() }
        }
    }
}
