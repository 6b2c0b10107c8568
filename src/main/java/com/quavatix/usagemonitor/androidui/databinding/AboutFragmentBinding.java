package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quavatix.usagemonitor.androidui.R;

public final class AboutFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout ScrollLayout;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final TextView copyrightText;

  @NonNull
  public final TextView lastUploadText;

  @NonNull
  public final TextView panelistIdText;

  @NonNull
  public final TextView registeredToText;

  /**
   * Parameter names follow the layout IDs while fields use shorter names, e.g. AboutBodyText is
   * stored as bodyText and VersionText as versionText.
   */
  private AboutFragmentBinding(@NonNull RelativeLayout rootView, @NonNull TextView AboutBodyText,
      @NonNull RelativeLayout rootLayout, @NonNull LinearLayout ScrollLayout,
      @NonNull TextView VersionText, @NonNull TextView copyrightText,
      @NonNull TextView lastUploadText, @NonNull TextView panelistIdText,
      @NonNull TextView registeredToText) {
    this.rootView = rootView;
    this.bodyText = AboutBodyText;
    this.rootLayout = rootLayout;
    this.ScrollLayout = ScrollLayout;
    this.versionText = VersionText;
    this.copyrightText = copyrightText;
    this.lastUploadText = lastUploadText;
    this.panelistIdText = panelistIdText;
    this.registeredToText = registeredToText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout parameters without adding the
    // view; the explicit addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.about_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutFragmentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // id holds the ID of the lookup in progress, so breaking out reports the first missing view;
    // the order below decides which ID is named when several are gone.
    missingId: {
      id = R.id.AboutBodyText;
      TextView AboutBodyText = ViewBindings.findChildViewById(rootView, id);
      if (AboutBodyText == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is rootLayout; this cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.ScrollLayout;
      LinearLayout ScrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (ScrollLayout == null) {
        break missingId;
      }

      id = R.id.VersionText;
      TextView VersionText = ViewBindings.findChildViewById(rootView, id);
      if (VersionText == null) {
        break missingId;
      }

      id = R.id.copyrightText;
      TextView copyrightText = ViewBindings.findChildViewById(rootView, id);
      if (copyrightText == null) {
        break missingId;
      }

      id = R.id.lastUploadText;
      TextView lastUploadText = ViewBindings.findChildViewById(rootView, id);
      if (lastUploadText == null) {
        break missingId;
      }

      id = R.id.panelistIdText;
      TextView panelistIdText = ViewBindings.findChildViewById(rootView, id);
      if (panelistIdText == null) {
        break missingId;
      }

      id = R.id.registeredToText;
      TextView registeredToText = ViewBindings.findChildViewById(rootView, id);
      if (registeredToText == null) {
        break missingId;
      }

      return new AboutFragmentBinding((RelativeLayout) rootView, AboutBodyText, rootLayout,
          ScrollLayout, VersionText, copyrightText, lastUploadText, panelistIdText,
          registeredToText);
    }
    // Reached only after a break, so id is one of the required IDs, and the message names it in
    // package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
