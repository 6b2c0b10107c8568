package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card asking whether the installed apps may be reported.
 */
public final class InstalledAppPermissionCard extends TextCard {
    /**
     * The title and body are format strings filled with the app_name string. The subtitle and
     * button label are used as they are, and the style is ACTION.
     */
    public InstalledAppPermissionCard() {
        setActionType(Card.CardAction.INSTALLED_APP_PERMISSION);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
        setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_installed_apps_permission_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.app_status_installed_apps_permission_body_text, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_installed_apps_permission_button_label));
        setStyle(Card.CardStyle.ACTION);
    }
}
