package com.quavatix.usagemonitorlib.android.ui.baseactivities

import android.app.ActivityManager
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitorlib.android.ui.main.SwipeAwayWarningActivity

/**
 * Base of the screens with an action bar, where the back key leaves the screen. When the
 * showSwipeAwayWarning setting is on and the app's task is swiped away from the recent apps, the
 * swipe-away warning is shown.
 */
abstract class BaseActionBarActivity : BaseActivity() {
    override fun isBackNavigationEnabled(): Boolean = true

    /**
     * True only for the swipe-away warning itself, which must not warn again when it closes.
     */
    open fun isSwipeAwayWarningActivity(): Boolean = false

    /**
     * Makes the layout's toolbar this screen's action bar. The screen's theme must have no action
     * bar of its own.
     */
    protected fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
    }

    /**
     * A swiped-away task finishes its screens after it has left the recent apps, so the app then
     * has no task left. A screen finished with back or finish() leaves its task in place.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing && !isSwipeAwayWarningActivity() && InternalSettings.getBoolean("showSwipeAwayWarning")
            && (getSystemService(ACTIVITY_SERVICE) as ActivityManager).appTasks.isEmpty()) {
            val intent = Intent(applicationContext, SwipeAwayWarningActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            applicationContext.startActivity(intent)
        }
    }
}
