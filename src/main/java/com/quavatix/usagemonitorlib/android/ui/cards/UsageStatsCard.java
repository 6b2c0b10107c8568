/*
 * Builds an action-style card that asks the user to grant usage stats access.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Action card asking the user to grant usage stats access.
 */
public final class UsageStatsCard extends TextCard {
  /**
   * Both the shared status title and the body are formatted with the app_name string. The action
   * type is USAGE_STATS.
   */
  public UsageStatsCard() {
    setActionType(Card.CardAction.USAGE_STATS);
    setIconRes(R.drawable.card_status_error);
    setTitle(StringResources.getFormattedString(R.string.title_app_status_cards, StringResources.INSTANCE.getString(R.string.app_name)));
    setSubtitle(StringResources.INSTANCE.getString(R.string.app_status_usage_stats_subtitle));
    setBodyText(StringResources.getFormattedString(R.string.app_status_usage_stats_body_text, StringResources.INSTANCE.getString(R.string.app_name)));
    setButtonLabel(StringResources.INSTANCE.getString(R.string.app_status_usage_stats_button_label));
    setStyle(Card.CardStyle.ACTION);
  }
}
