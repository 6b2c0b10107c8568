/*
 * Builds an action-style card that asks the user to turn off battery optimisation for the app.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card asking the user to disable battery optimisation.
 */
public final class BatteryOptimisationCard extends TextCard {
    /**
     * The body text is formatted with the app_name string. The other texts are taken directly from
     * string resources.
     */
    public BatteryOptimisationCard() {
        setActionType(Card.CardAction.BATTERY_OPTIMISATION);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.INSTANCE.getString(R.string.app_status_battery_optimisation_title));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_battery_optimisation_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.app_status_battery_optimisation_body_text, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_battery_optimisation_button_label));
        setStyle(Card.CardStyle.ACTION);
    }
}
