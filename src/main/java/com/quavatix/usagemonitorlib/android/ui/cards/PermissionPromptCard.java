package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card asking the user to grant the Android permissions the monitoring needs.
 */
public final class PermissionPromptCard extends TextCard {
    /**
     * The title and body are format strings filled with the app_name string. The subtitle and
     * button label are used as they are, and the style is ACTION.
     */
    public PermissionPromptCard() {
        setActionType(Card.CardAction.ANDROID_PERMISSIONS);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_permissions_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.app_status_permissions_body_text, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_permissions_button_label));
        setStyle(Card.CardStyle.ACTION);
    }
}
