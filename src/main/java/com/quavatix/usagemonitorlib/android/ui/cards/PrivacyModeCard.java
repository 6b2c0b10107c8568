package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card shown while privacy mode is on; its button turns privacy mode off.
 */
public final class PrivacyModeCard extends TextCard {
    /**
     * The title and body are format strings filled with the app_name string. The subtitle and
     * button label are used as they are, and the style is ACTION.
     */
    public PrivacyModeCard() {
        setActionType(Card.CardAction.PRIVACY_MODE);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        setSubtitle(StringResources.INSTANCE.getString(R.string.main_screen_privacy_mode_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.main_screen_privacy_mode_body_text, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.main_screen_privacy_mode_button_label));
        setStyle(Card.CardStyle.ACTION);
    }
}
