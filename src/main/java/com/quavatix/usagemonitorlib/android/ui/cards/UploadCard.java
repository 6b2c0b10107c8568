package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card shown when data files have waited too long for an upload; its button uploads
 * them now.
 */
public final class UploadCard extends TextCard {
    /**
     * The title and body are format strings filled with the app_name string. The subtitle and
     * button label are used as they are, and the style is ACTION.
     */
    public UploadCard() {
        setActionType(Card.CardAction.UPLOAD);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        setSubtitle(StringResources.INSTANCE.getString(R.string.status_network_issue_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.status_network_issue_body, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.status_network_issue_button));
        setStyle(Card.CardStyle.ACTION);
    }
}
