/*
 * Builds an action-style status card that asks the user to grant accessibility permission.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card asking the user to grant the accessibility permission.
 */
public final class AccessibilityPermissionCard extends TextCard {
    /**
     * The app_name string is formatted into both the shared status title and the body text. The
     * subtitle and button label are plain resource strings.
     */
    public AccessibilityPermissionCard() {
        setActionType(Card.CardAction.ACCESSIBILITY_PERMISSION);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_accessibility_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.app_status_accessibility_body_text, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_accessibility_button_label));
        setStyle(Card.CardStyle.ACTION);
    }
}
