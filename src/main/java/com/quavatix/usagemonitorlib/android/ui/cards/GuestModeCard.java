/*
 * Builds an action-style card that reports guest mode and offers no action.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

public final class GuestModeCard extends TextCard {
    public GuestModeCard() {
        setActionType(Card.CardAction.NO_ACTION);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        setSubtitle(StringResources.INSTANCE.getString(R.string.main_screen_guest_mode_subtitle));
        setBodyText(StringResources.INSTANCE.getString(R.string.main_screen_guest_mode_description));
        // An empty button label, paired with NO_ACTION, leaves the card without a usable action.
        setButtonLabel("");
        setStyle(Card.CardStyle.ACTION);
    }
}
