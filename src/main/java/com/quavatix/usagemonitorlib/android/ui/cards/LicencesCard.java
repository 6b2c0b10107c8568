/*
 * Builds an action-style card about licences, whose wording depends on the persisted
 * onboardingComplete flag.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.android.settings.InternalSettings;
import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card asking the user to accept updated or previously declined licences.
 */
public final class LicencesCard extends TextCard {
    public LicencesCard() {
        setActionType(Card.CardAction.LICENCES);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        // When onboardingComplete is true, the card uses the licence update subtitle, body and
        // button strings. When it is false or unset, the card uses the declined strings instead.
        // Either way the action type stays LICENCES.
        final boolean onboardingComplete = InternalSettings.INSTANCE.getBoolean("onboardingComplete");

        if (onboardingComplete) {
            setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_licence_update_subtitle));
            setBodyText(StringResources.INSTANCE.getString(R.string.app_status_licence_update_body_text));
            setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_licence_update_button_label));
        } else {
            setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_licence_declined_subtitle));
            setBodyText(StringResources.INSTANCE.getString(R.string.app_status_licence_declined_body_text));
            setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_licence_declined_button_label));
        }
        setStyle(Card.CardStyle.ACTION);
    }
}
