package com.quavatix.testing

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.LegalDocumentSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Steps the registration tests share: waiting for the SDK's background threads, the SDK's
 * broadcasts, and reading and clicking what a screen shows.
 */
object RegistrationFlow {

    /** The settings objects outlive a test's Application, so each test starts them afresh. */
    fun resetSettings() {
        com.quavatix.usagemonitor.android.settings.resetSettings()
    }

    fun pointRegistrationAt(url: String) {
        PassiveSettings.getEditor().apply { set("urlRegistration", url); commit() }
    }

    /** Runs the main looper until [done] holds, for up to 20 s. */
    fun waitUntil(what: String, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
        fail("timed out waiting for $what")
    }

    /** The next of the SDK's registration broadcasts, acknowledged as a screen would. */
    fun awaitRegistrationBroadcast(start: () -> Unit): Intent {
        var received: Intent? = null
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (received == null) received = intent
                UMSDK.acknowledgeBroadcast(intent)
            }
        }
        val filter = IntentFilter().apply {
            addAction("ACTION_REGISTRATION_SUCCEEDED")
            addAction("ACTION_REGISTRATION_FAILED")
            addAction("ACTION_SELECT_CLIENT_IDENTIFIER")
        }
        val manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
        manager.registerReceiver(receiver, filter)
        try {
            start()
            waitUntil("a registration broadcast") { received != null }
        } finally {
            manager.unregisterReceiver(receiver)
        }
        return received!!
    }

    /** The latest dialog's message, once it is showing. */
    fun dialogMessage(): String? {
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return null
        if (!dialog.isShowing) return null
        return dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    /** Lays the screen out and returns the texts it shows. */
    fun texts(activity: Activity): List<String> {
        val root = activity.window!!.decorView!!
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        val into = ArrayList<String>()
        collect(root) { if (it is TextView && it.text.isNotBlank()) into.add(it.text.toString()) }
        return into
    }

    /** Clicks the shown view whose text is [text]. */
    fun click(activity: Activity, text: String) {
        texts(activity)
        var target: View? = null
        collect(activity.window!!.decorView!!) { if (target == null && it is TextView && it.text.toString() == text) target = it }
        if (target == null) fail("nothing shows \"$text\"")
        target!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun collect(view: View, action: (View) -> Unit) {
        if (view.visibility != View.VISIBLE) return
        action(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), action)
    }
}
