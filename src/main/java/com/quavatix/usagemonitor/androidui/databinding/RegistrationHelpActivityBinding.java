package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quavatix.usagemonitor.androidui.R;

/**
 * Typed views for registration_help_activity; scrollView and the root are the same ScrollView.
 */
public final class RegistrationHelpActivityBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout contactSupportLayout;

  @NonNull
  public final LinearLayout helpLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MaterialButton supportEmailButton;

  @NonNull
  public final TextView supportText;

  @NonNull
  public final TextView supportTitle;

  private RegistrationHelpActivityBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout contactSupportLayout, @NonNull LinearLayout helpLayout,
      @NonNull ScrollView scrollView, @NonNull MaterialButton supportEmailButton,
      @NonNull TextView supportText, @NonNull TextView supportTitle) {
    this.rootView = rootView;
    this.contactSupportLayout = contactSupportLayout;
    this.helpLayout = helpLayout;
    this.scrollView = scrollView;
    this.supportEmailButton = supportEmailButton;
    this.supportText = supportText;
    this.supportTitle = supportTitle;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationHelpActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout params from XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationHelpActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false then addView, so bind always sees the inflated root; a true flag with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.registration_help_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationHelpActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first absent view, so only that one is named in
    // the exception.
    missingId: {
      // Field names drop the RegHelp prefix of the layout ids.
      id = R.id.RegHelpContactSupportLayout;
      RelativeLayout contactSupportLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportLayout == null) {
        break missingId;
      }

      id = R.id.RegHelpLayout;
      LinearLayout helpLayout = ViewBindings.findChildViewById(rootView, id);
      if (helpLayout == null) {
        break missingId;
      }

      // There is no lookup for the root; a non-ScrollView root throws ClassCastException here.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.RegHelpSupportEmailButton;
      MaterialButton supportEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (supportEmailButton == null) {
        break missingId;
      }

      id = R.id.RegHelpSupportText;
      TextView supportText = ViewBindings.findChildViewById(rootView, id);
      if (supportText == null) {
        break missingId;
      }

      id = R.id.RegHelpSupportTitle;
      TextView supportTitle = ViewBindings.findChildViewById(rootView, id);
      if (supportTitle == null) {
        break missingId;
      }

      // Every required view was found, so no field can be null.
      return new RegistrationHelpActivityBinding((ScrollView) rootView, contactSupportLayout,
          helpLayout, scrollView, supportEmailButton, supportText, supportTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
