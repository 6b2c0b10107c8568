package com.quavatix.usagemonitorlib.android.ui.baseactivities

import android.content.Context
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.quavatix.usagemonitorlib.android.ui.utils.Logger
import java.util.Locale

/**
 * Base of the app's screens. Each is shown in the language chosen in Settings, and the back key
 * works only where the screen enables back navigation.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * The language this screen was built in. When the choice has changed by the time the screen
     * resumes, the screen is rebuilt.
     */
    private var shownLocale: Locale? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shownLocale = LocaleHelper.userLocale()
        // Enabled only where back navigation is off; it takes the back key so that nothing
        // happens.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(!isBackNavigationEnabled()) {
            override fun handleOnBackPressed() {
                Logger.debug(javaClass.simpleName + ": back navigation is off")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (LocaleHelper.userLocale() != shownLocale) {
            recreate()
        }
    }

    /**
     * Whether the back key leaves this screen. Off here, so a screen must be answered through its
     * own buttons.
     */
    open fun isBackNavigationEnabled(): Boolean = false
}
