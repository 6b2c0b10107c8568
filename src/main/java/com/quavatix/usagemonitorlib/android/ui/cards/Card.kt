package com.quavatix.usagemonitorlib.android.ui.cards

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity

/**
 * Base for status cards. Each subclass builds its own view and reports button taps through the
 * CardActionListener it is given.
 */
abstract class Card {

    /**
     * Style of the presented card
     */
    enum class CardStyle {
        INFO,
        ACTION
    }
    /**
     *  Action determines the function that will be called when the card's button is tapped.
     *  NO_ACTION indicates the button has no action.
     */
    enum class CardAction {
        NO_ACTION,
        VIEW_DATA,
        UPLOAD,
        PRIVACY_MODE,
        LICENCES,
        REGISTRATION,
        USAGE_STATS,
        DEBUG_PAGE,
        KEEP_ALIVE_TESTING_PAGE,
        ACCESSIBILITY_PERMISSION,
        ACCESSIBILITY_ERROR,
        BATTERY_OPTIMISATION,
        RECENT_APPS,
        ANDROID_PERMISSIONS,
        ONBOARDING,
        APP_UPDATE,
        INSTALLED_APP_PERMISSION,
        APP_DETAILED_SETTINGS,
        CHECK_AUTOSTART,
        CHECK_BACKGROUND_POWER_USAGE,
        CONNECT_VPN,
        INSTALL_CERT,
        ADD_REMOVE_SERVICE
    }

    /**
     * Stays INFO unless a subclass sets ACTION. Card itself never reads it.
     */
    var style: CardStyle = CardStyle.INFO
    /**
     * CardAdapter calls this for every row, so each call has to inflate and return a new view.
     */
    abstract fun createView(viewGroup: ViewGroup, parentActivity: AppCompatActivity, handler: CardActionListener): View
}
