package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.android.settings.PassiveSettings;
import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

import kotlin.text.StringsKt;

/**
 * Info card for a configured app. Offers a link to the user's data when a dashboard URL is set.
 */
public final class ConfiguredCard extends TextCard {
    public ConfiguredCard() {
        // The label has to be set before the action is chosen, because the action is decided by
        // StringsKt.isBlank on this label: NO_ACTION or VIEW_DATA.
        setButtonLabel(getDashboardButtonLabel());
        Card.CardAction action = StringsKt.isBlank(getButtonLabel()) ? Card.CardAction.NO_ACTION : Card.CardAction.VIEW_DATA;
        setActionType(action);
        setIconRes(R.drawable.card_status_ok);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_configured_subtitle));
        setBodyText("");
        setStyle(Card.CardStyle.INFO);
    }

    // Returns the dashboard button label, or "" when no dashboard URL is set
    private final String getDashboardButtonLabel() {
        String dashboardUrl = PassiveSettings.INSTANCE.getString("dashboardUrl");
        var result = "";
        // A null or empty dashboardUrl leaves the result as "", whatever the label setting holds.
        if (dashboardUrl != null && dashboardUrl.length() != 0) {
            result = StringResources.INSTANCE.getStringByName("dashboardUrlLabel");
            // An empty dashboardUrlLabel setting falls back to the view_my_data string.
            if (result.length() <= 0) {
                result = StringResources.INSTANCE.getString(R.string.view_my_data);
            }
        }
        return result;
    }
}
