package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card shown when the user has denied Android permissions; its button opens the app's
 * settings, where they can be granted.
 */
public final class PermissionsDeniedCard extends TextCard {
    /**
     * The title and body are format strings filled with the app_name string. The subtitle and
     * button label are used as they are, and the style is ACTION.
     */
    public PermissionsDeniedCard() {
        setActionType(Card.CardAction.APP_DETAILED_SETTINGS);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_permissions_denied_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.app_status_permissions_denied_body_text, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_permissions_denied_button_label));
        setStyle(Card.CardStyle.ACTION);
    }
}
