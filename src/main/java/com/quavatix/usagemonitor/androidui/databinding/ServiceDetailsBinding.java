/*
 * Gives typed access to the views of the service details screen. Either inflate overload builds
 * the view tree and passes its root to bind, which looks up eleven child views by resource id in a
 * fixed order and hands them to the private constructor. The first absent id stops the lookups and
 * its resource name goes into a NullPointerException, so a binding either holds every view or is
 * never created. All fields are final and set once, so a binding keeps pointing at the same views
 * for its whole life.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quavatix.usagemonitor.androidui.R;

/**
 * Holds typed references to the views of accountmeter_service_details_activity. The layout name
 * differs from the class name.
 */
public final class ServiceDetailsBinding {
  /**
   * Kept private and reached only through getRoot, typed as RelativeLayout because bind casts the
   * root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final MaterialButton connectButton;

  /**
   * Filled from the view with id connected_textview.
   */
  @NonNull
  public final TextView connectionStatus;

  @NonNull
  public final MaterialButton deepSyncButton;

  @NonNull
  public final MaterialButton disconnectButton;

  @NonNull
  public final ImageView logo;

  /**
   * Filled from the view with id profile_description.
   */
  @NonNull
  public final TextView profileLabel;

  /**
   * Filled from the view with id profile_textView, whose mixed case must be kept when searching
   * the layout.
   */
  @NonNull
  public final TextView profileText;

  @NonNull
  public final MaterialButton removeButton;

  @NonNull
  public final TextView serviceName;

  @NonNull
  public final ProgressBar syncProgress;

  /**
   * Takes its views by position, in the same alphabetical order as the fields. Four arguments are
   * MaterialButtons and four are TextViews, so swapping two of the same type still compiles but
   * wires each field to the other's view.
   */
  private ServiceDetailsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView background,
      @NonNull MaterialButton connectButton, @NonNull TextView connectionStatus,
      @NonNull MaterialButton deepSyncButton, @NonNull MaterialButton disconnectButton,
      @NonNull ImageView logo, @NonNull TextView profileLabel, @NonNull TextView profileText,
      @NonNull MaterialButton removeButton, @NonNull TextView serviceName,
      @NonNull ProgressBar syncProgress) {
    this.rootView = rootView;
    this.background = background;
    this.connectButton = connectButton;
    this.connectionStatus = connectionStatus;
    this.deepSyncButton = deepSyncButton;
    this.disconnectButton = disconnectButton;
    this.logo = logo;
    this.profileLabel = profileLabel;
    this.profileText = profileText;
    this.removeButton = removeButton;
    this.serviceName = serviceName;
    this.syncProgress = syncProgress;
  }

  /**
   * Returns the same view that was passed to bind, so with attachToParent true it is the child
   * just added to the parent.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from any container.
    return inflate(inflater, null, false);
  }

  /**
   * With a parent and attachToParent false, the parent only sizes the root and the caller adds it
   * later; with true, the root is added as the parent's last child before binding.
   */
  @NonNull
  public static ServiceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached by hand so that bind receives the root. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.accountmeter_service_details_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceDetailsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // The resource ids are mostly snake case (connect_button, connected_textview...) while the
    // fields use camel case. Search by the id name, not the field name.
    missingId: {
      // Lookup order decides which id is reported when several are absent: with both logo and
      // remove_button gone, the lookup for logo fails first and the message names logo.
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.connect_button;
      MaterialButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.connected_textview;
      TextView connectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatus == null) {
        break missingId;
      }

      id = R.id.deep_sync_button;
      MaterialButton deepSyncButton = ViewBindings.findChildViewById(rootView, id);
      if (deepSyncButton == null) {
        break missingId;
      }

      id = R.id.disconnect_button;
      MaterialButton disconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectButton == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.profile_description;
      TextView profileLabel = ViewBindings.findChildViewById(rootView, id);
      if (profileLabel == null) {
        break missingId;
      }

      id = R.id.profile_textView;
      TextView profileText = ViewBindings.findChildViewById(rootView, id);
      if (profileText == null) {
        break missingId;
      }

      id = R.id.remove_button;
      MaterialButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.serviceName;
      TextView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      // Layout id progressBar is exposed as syncProgress.
      id = R.id.progressBar;
      ProgressBar syncProgress = ViewBindings.findChildViewById(rootView, id);
      if (syncProgress == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Any other type throws ClassCastException here, after
      // every child was found.
      return new ServiceDetailsBinding((RelativeLayout) rootView, background, connectButton,
          connectionStatus, deepSyncButton, disconnectButton, logo, profileLabel, profileText,
          removeButton, serviceName, syncProgress);
    }
    // id still holds the id of the lookup that failed, and getResourceName turns it into the
    // package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
