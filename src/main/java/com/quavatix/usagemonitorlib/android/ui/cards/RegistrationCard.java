/*
 * Builds an action-style card shown when registration is needed.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card shown when the user is not yet registered.
 */
public final class RegistrationCard extends TextCard {
    /**
     * The title uses the shared status format with the app name, while the subtitle, body and
     * button label are plain unconfigured-state strings.
     */
    public RegistrationCard() {
        setActionType(Card.CardAction.REGISTRATION);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_unconfigured_subtitle));
        setBodyText(StringResources.INSTANCE.getString(R.string.app_status_unconfigured_body_text));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_unconfigured_button_label));
        setStyle(Card.CardStyle.ACTION);
    }
}
