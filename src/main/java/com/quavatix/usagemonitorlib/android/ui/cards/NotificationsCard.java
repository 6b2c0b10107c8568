package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card shown while the app's notifications are turned off; its button opens the app's
 * settings.
 */
public final class NotificationsCard extends TextCard {
    /**
     * The title and body are format strings filled with the app_name string. The subtitle and
     * button label are used as they are, and the style is ACTION.
     */
    public NotificationsCard() {
        setActionType(Card.CardAction.APP_DETAILED_SETTINGS);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_notification_permission_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.app_status_notification_permission_body_text, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_notification_permission_button_label));
        setStyle(Card.CardStyle.ACTION);
    }
}
