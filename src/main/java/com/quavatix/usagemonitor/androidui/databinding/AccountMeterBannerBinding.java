package com.quavatix.usagemonitor.androidui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.quavatix.usagemonitor.androidui.R;

/**
 * This class has no inflate. It binds the accountmeter_banner layout where
 * accountmeter_webview_activity includes it.
 */
public final class AccountMeterBannerBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final MaterialButton okButton;

  private AccountMeterBannerBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView messageText, @NonNull MaterialButton okButton) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.okButton = okButton;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountMeterBannerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId: {
      // Layout id MessageText is exposed as messageText.
      id = R.id.MessageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.okButton;
      MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // The root must be a MaterialCardView. Any other type throws ClassCastException here.
      return new AccountMeterBannerBinding((MaterialCardView) rootView, messageText, okButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
