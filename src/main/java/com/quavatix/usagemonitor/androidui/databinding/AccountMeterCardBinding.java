package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.quavatix.usagemonitor.androidui.R;

/**
 * Holds typed references to the views of accountmeter_card. The layout name differs from the
 * class name.
 */
public final class AccountMeterCardBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final MaterialButton mainButton;

  @NonNull
  public final TextView reconnectMessage;

  @NonNull
  public final MaterialCardView reconnectWarning;

  @NonNull
  public final RecyclerView serviceList;

  @NonNull
  public final TextView title;

  private AccountMeterCardBinding(@NonNull LinearLayout rootView, @NonNull TextView body,
      @NonNull MaterialButton mainButton, @NonNull TextView reconnectMessage,
      @NonNull MaterialCardView reconnectWarning, @NonNull RecyclerView serviceList,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.body = body;
    this.mainButton = mainButton;
    this.reconnectMessage = reconnectMessage;
    this.reconnectWarning = reconnectWarning;
    this.serviceList = serviceList;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This class has no one-argument overload, so callers must pass a parent explicitly, even if it
   * is null. attachToParent true requires a non-null parent.
   */
  @NonNull
  public static AccountMeterCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is attached by hand below so that bind
    // receives the root.
    View root = inflater.inflate(R.layout.accountmeter_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountMeterCardBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // The fields drop the layout's ids: BodyText is body, PromptText is reconnectMessage,
    // ReconnectPromptCard is reconnectWarning and ServiceRecyclerView is serviceList.
    missingId: {
      id = R.id.BodyText;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.MainButton;
      MaterialButton mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      id = R.id.PromptText;
      TextView reconnectMessage = ViewBindings.findChildViewById(rootView, id);
      if (reconnectMessage == null) {
        break missingId;
      }

      id = R.id.ReconnectPromptCard;
      MaterialCardView reconnectWarning = ViewBindings.findChildViewById(rootView, id);
      if (reconnectWarning == null) {
        break missingId;
      }

      id = R.id.ServiceRecyclerView;
      RecyclerView serviceList = ViewBindings.findChildViewById(rootView, id);
      if (serviceList == null) {
        break missingId;
      }

      id = R.id.Title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other type throws ClassCastException here, after
      // every child was found.
      return new AccountMeterCardBinding((LinearLayout) rootView, body, mainButton,
          reconnectMessage, reconnectWarning, serviceList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
