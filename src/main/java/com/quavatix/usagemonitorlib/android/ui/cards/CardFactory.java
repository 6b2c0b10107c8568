package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.android.UMSDK;

public final class CardFactory {
  public static final CardFactory instance = new CardFactory();

  private CardFactory() {}

  /**
   * Returns the VPN related card for the current permission state, or null when none is needed.
   */
  public final Card getVpnCard() {
    // The VPN check comes first, so the certificate card appears only when the VPN permission is
    // neither required nor rejected.
    if (UMSDK.getVPNPermissionStatus() == UMSDK.PermissionStatus.PERMISSION_REQUIRED
        || UMSDK.hasVPNPermissionBeenRejected()) {
      return new ConnectVpnCard();
    }

    if (UMSDK.getCertificatePermissionStatus() == UMSDK.PermissionStatus.PERMISSION_REQUIRED) {
      return new CertificateInstallCard();
    }
    return null;
  }
}
