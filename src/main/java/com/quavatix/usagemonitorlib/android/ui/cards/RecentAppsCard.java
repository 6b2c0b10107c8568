/*
 * Builds an action-style card about locking the app in the recent apps list.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card about locking the app in the recent apps list.
 */
public final class RecentAppsCard extends TextCard {
    /**
     * Only the body is formatted with the app_name string. The title comes straight from
     * resources, not from the shared status title format.
     */
    public RecentAppsCard() {
        setActionType(Card.CardAction.RECENT_APPS);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.INSTANCE.getString(R.string.app_status_recents_lock_title));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_recents_lock_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.app_status_recents_lock_body_text, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_recents_lock_button_label));
        setStyle(Card.CardStyle.ACTION);
    }
}
