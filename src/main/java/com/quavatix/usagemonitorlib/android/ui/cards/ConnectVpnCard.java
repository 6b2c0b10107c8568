/*
 * Builds an error-icon card that asks for the VPN permission, using plain resource strings with no
 * formatting.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

/**
 * Card asking the user to grant the VPN permission.
 */
public final class ConnectVpnCard extends TextCard {
  /**
   * No style is set here, and the body is not formatted with the app name.
   */
  public ConnectVpnCard() {
    setActionType(Card.CardAction.CONNECT_VPN);
    setIconRes(R.drawable.card_status_error);
    setTitle(StringResources.INSTANCE.getString(R.string.status_vpn_permission_required_title));
    setSubtitle(StringResources.INSTANCE.getString(R.string.status_vpn_permission_required_subtitle));
    setBodyText(StringResources.INSTANCE.getString(R.string.status_vpn_permission_required_body));
    setButtonLabel(StringResources.INSTANCE.getString(R.string.status_vpn_permission_required_button));
  }
}
