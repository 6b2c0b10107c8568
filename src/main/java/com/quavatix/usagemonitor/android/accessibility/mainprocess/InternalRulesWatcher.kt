package com.quavatix.usagemonitor.android.accessibility.mainprocess

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.utils.RMLog
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the app's autostart state from the device's autostart screen. UMKeepAliveUtils opens that
 * screen (named by the "autostart" rule of GenericRules) and asks for it to be watched; while it
 * is watched, each accessibility event from its package is searched for the row that shows this
 * app's name, and the row's switch gives the state. The state found is kept in the internal
 * settings.
 */
object InternalRulesWatcher {

    /** Package of the autostart screen being watched; null when nothing is watched. */
    @Volatile
    private var watchedPackage: String? = null

    /**
     * True once the autostart state has been read from the autostart screen.
     */
    val mAutostartStateDetected: Boolean
        get() = InternalSettings.getBoolean("autostartStateDetected")

    /**
     * The autostart state last read: true when autostart is allowed. Only meaningful once
     * mAutostartStateDetected is true.
     */
    val mAutostartState: Boolean
        get() = InternalSettings.getBoolean("autostartState")

    /**
     * The device's autostart screen from the "autostart" rule's "activity" ("<package>/<class>");
     * null when the rules name none.
     */
    fun getAutostartActivity(): ComponentName? {
        return try {
            val rule = JSONObject(GenericRules.getGenericRules()).optJSONObject("autostart")
            val activity = rule?.optString("activity")
            if (activity.isNullOrEmpty()) null else ComponentName.unflattenFromString(activity)
        } catch (e: JSONException) {
            RMLog.logE("InternalRulesWatcher: rules not readable: " + e.message)
            null
        }
    }

    fun watchAutostartScreen(packageName: String) {
        watchedPackage = packageName
    }

    fun onAccessibilityEvent(service: AccessibilityService, event: AccessibilityEvent) {
        val watched = watchedPackage ?: return
        // The screen stays watched after a state is read, so a switch the user then turns is
        // read again.
        if (event.packageName?.toString() != watched) {
            return
        }
        val root = service.rootInActiveWindow ?: return
        val appLabel = service.applicationInfo.loadLabel(service.packageManager).toString()
        val row = findRow(root, appLabel) ?: return
        recordAutostartState(findCheckable(row)!!.isChecked)
    }

    /**
     * The row that shows [label] in one of its children and holds a switch, searched depth first
     * from [node].
     */
    private fun findRow(node: AccessibilityNodeInfo, label: String): AccessibilityNodeInfo? {
        for (i in 0 until node.childCount) {
            val child = node.getChild(i) ?: continue
            if (child.text?.toString() == label && findCheckable(node) != null) {
                return node
            }
            findRow(child, label)?.let { return it }
        }
        return null
    }

    private fun findCheckable(node: AccessibilityNodeInfo): AccessibilityNodeInfo? {
        if (node.isCheckable) {
            return node
        }
        for (i in 0 until node.childCount) {
            val child = node.getChild(i) ?: continue
            val found = findCheckable(child)
            if (found != null) {
                return found
            }
        }
        return null
    }

    private fun recordAutostartState(enabled: Boolean) {
        if (mAutostartStateDetected && mAutostartState == enabled) {
            return
        }
        RMLog.logV("InternalRulesWatcher: autostart state detected, enabled = $enabled")
        val editor = InternalSettings.getEditor()
        editor.set("autostartStateDetected", true)
        editor.set("autostartState", enabled)
        editor.commit()
    }
}
