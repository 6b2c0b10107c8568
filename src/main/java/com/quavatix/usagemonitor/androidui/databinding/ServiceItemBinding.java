package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quavatix.usagemonitor.androidui.R;

/**
 * Holds typed references to the views of accountmeter_service_recyclerview_item. The layout name
 * differs from the class name.
 */
public final class ServiceItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountNameTextView;

  @NonNull
  public final ImageView connectionStatusImageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView serviceIconView;

  @NonNull
  public final TextView serviceNameTextView;

  @NonNull
  public final TextView serviceStatusTextView;

  @NonNull
  public final LinearLayout syncContainer;

  @NonNull
  public final TextView syncNowText;

  private ServiceItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountNameTextView, @NonNull ImageView connectionStatusImageView,
      @NonNull ProgressBar progressBar, @NonNull ImageView serviceIconView,
      @NonNull TextView serviceNameTextView, @NonNull TextView serviceStatusTextView,
      @NonNull LinearLayout syncContainer, @NonNull TextView syncNowText) {
    this.rootView = rootView;
    this.accountNameTextView = accountNameTextView;
    this.connectionStatusImageView = connectionStatusImageView;
    this.progressBar = progressBar;
    this.serviceIconView = serviceIconView;
    this.serviceNameTextView = serviceNameTextView;
    this.serviceStatusTextView = serviceStatusTextView;
    this.syncContainer = syncContainer;
    this.syncNowText = syncNowText;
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
  public static ServiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is attached by hand below so that bind
    // receives the root.
    View root = inflater.inflate(R.layout.accountmeter_service_recyclerview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId: {
      // Layout id profileTextView is exposed as accountNameTextView.
      id = R.id.profileTextView;
      TextView accountNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountNameTextView == null) {
        break missingId;
      }

      id = R.id.connectionStatusImageView;
      ImageView connectionStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatusImageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.serviceIconView;
      ImageView serviceIconView = ViewBindings.findChildViewById(rootView, id);
      if (serviceIconView == null) {
        break missingId;
      }

      id = R.id.serviceNameTextView;
      TextView serviceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceNameTextView == null) {
        break missingId;
      }

      id = R.id.serviceStatusTextView;
      TextView serviceStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceStatusTextView == null) {
        break missingId;
      }

      // Layout id debug_sync_layout is exposed as syncContainer.
      id = R.id.debug_sync_layout;
      LinearLayout syncContainer = ViewBindings.findChildViewById(rootView, id);
      if (syncContainer == null) {
        break missingId;
      }

      id = R.id.syncNowText;
      TextView syncNowText = ViewBindings.findChildViewById(rootView, id);
      if (syncNowText == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other type throws ClassCastException here, after
      // every child was found.
      return new ServiceItemBinding((LinearLayout) rootView, accountNameTextView,
          connectionStatusImageView, progressBar, serviceIconView, serviceNameTextView,
          serviceStatusTextView, syncContainer, syncNowText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
