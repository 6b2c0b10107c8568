/*
 * Builds an action-style status card for an accessibility error, with every text taken from string
 * resources.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card indicating an error with accessibility.
 */
public final class AccessibilityErrorCard extends TextCard {
    /**
     * The title and body format strings each receive the app_name string as their argument. The
     * icon is the same error drawable used by the other action cards here.
     */
    public AccessibilityErrorCard() {
        setActionType(Card.CardAction.ACCESSIBILITY_ERROR);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_accessibility_error_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.app_status_accessibility_error_body_text, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_accessibility_error_button_label));
        setStyle(Card.CardStyle.ACTION);
    }
}
