/*
 * Builds an action card about the device's autostart setting, choosing its subtitle and button
 * from the autostart state that InternalRulesWatcher holds.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.android.accessibility.mainprocess.InternalRulesWatcher;
import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card about the OS specific auto start setting.
 */
public final class AutostartCard extends TextCard {
    public AutostartCard() {
        setActionType(Card.CardAction.CHECK_AUTOSTART);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.INSTANCE.getString(R.string.app_status_auto_start_title));
        setBodyText(StringResources.getFormattedString(R.string.app_status_auto_start_body_text, StringResources.INSTANCE.getString(R.string.app_name)));

        // If the autostart state has not been detected yet, the card offers a check. If it has
        // been detected and autostart is off, the card offers to enable it.
        boolean autostartStateDetected = InternalRulesWatcher.INSTANCE.getMAutostartStateDetected();

        if (autostartStateDetected) {
            boolean autostartEnabled = InternalRulesWatcher.INSTANCE.getMAutostartState();
            // When the state is detected and autostart is enabled, this constructor sets neither a
            // subtitle nor a button label.
            if (!autostartEnabled) {
                // Auto start state has been determined and it's disabled
                setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_auto_start_disabled_subtitle));
                setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_auto_start_enable_button_label));
            }
        } else {
            setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_auto_start_not_checked_subtitle));
            setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_auto_start_check_button_label));
        }
        setStyle(Card.CardStyle.ACTION);
    }
}
