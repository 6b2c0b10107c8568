/*
 * Builds an action-style card that asks the user to lift restrictions on background power usage.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card asking the user to unrestrict background power usage.
 */
public final class BackgroundPowerUsageCard extends TextCard {
    /**
     * Only the body is formatted, with the app_name string. The title, subtitle and button label
     * are plain resource strings.
     */
    public BackgroundPowerUsageCard() {
        setActionType(Card.CardAction.CHECK_BACKGROUND_POWER_USAGE);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.INSTANCE.getString(R.string.app_status_background_power_usage_title));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_background_power_usage_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.app_status_background_power_usage_body_text, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_background_power_usage_button_label));
        setStyle(Card.CardStyle.ACTION);
    }
}
