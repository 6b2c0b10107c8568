/*
 * Builds an action-style card that tells the user an app update is needed.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card asking the user to update the app.
 */
public final class AppUpdateCard extends TextCard {
    /**
     * The shared status title and the body are formatted with the app_name string. The action type
     * APP_UPDATE is what a CardActionListener receives when the button is used.
     */
    public AppUpdateCard() {
        setActionType(Card.CardAction.APP_UPDATE);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_app_update_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.app_status_app_update_body_text, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_app_update_button_label));
        setStyle(Card.CardStyle.ACTION);
    }
}
