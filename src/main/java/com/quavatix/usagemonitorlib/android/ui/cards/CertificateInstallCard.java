/*
 * Builds an error-icon card that asks the user to install a certificate, with the app name
 * formatted into the body.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.androidui.R;
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources;

public final class CertificateInstallCard extends TextCard {
    /**
     * No style is set by this constructor, unlike most cards in this package.
     */
    public CertificateInstallCard() {
        setActionType(Card.CardAction.INSTALL_CERT);
        setIconRes(R.drawable.card_status_error);
        setTitle(StringResources.INSTANCE.getString(R.string.status_certificate_install_title));
        setSubtitle(StringResources.INSTANCE.getString(R.string.status_certificate_install_subtitle));
        setBodyText(StringResources.getFormattedString(R.string.status_certificate_install_body, StringResources.INSTANCE.getString(R.string.app_name)));
        setButtonLabel(StringResources.INSTANCE.getString(R.string.status_certificate_install_button));
    }
}
