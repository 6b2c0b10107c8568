/*
 * Builds a card that leads the user to the keep-alive testing page.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Card that leads the user to the keep-alive testing page.
 */
public final class KeepAliveTestCard extends TextCard {
    /**
     * The texts are set before the action type and icon, and no style is set by this constructor.
     */
    public KeepAliveTestCard() {
        setTitle(StringResources.INSTANCE.getString(R.string.app_status_test_keep_alive_title));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_test_keep_alive_subtitle));
        setBodyText(StringResources.INSTANCE.getString(R.string.app_status_test_keep_alive_description));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_test_keep_alive_button_label));
        setActionType(Card.CardAction.KEEP_ALIVE_TESTING_PAGE);
        setIconRes(R.drawable.card_status_error);
    }
}
