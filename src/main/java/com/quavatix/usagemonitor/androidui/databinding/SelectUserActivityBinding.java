package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quavatix.usagemonitor.androidui.R;

/**
 * Typed views for select_user_activity, rooted at a LinearLayout.
 */
public final class SelectUserActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView userLabel;

  @NonNull
  public final ListView userListView;

  private SelectUserActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView userLabel,
      @NonNull ListView userListView) {
    this.rootView = rootView;
    this.userLabel = userLabel;
    this.userListView = userListView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectUserActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectUserActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.select_user_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind gets the inflated view even when attached, since inflate never attaches it itself.
    return bind(root);
  }

  @NonNull
  public static SelectUserActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The layout id user_label is snake case, while the field userLabel is camel case.
      id = R.id.user_label;
      TextView userLabel = ViewBindings.findChildViewById(rootView, id);
      if (userLabel == null) {
        break missingId;
      }

      id = R.id.userListView;
      ListView userListView = ViewBindings.findChildViewById(rootView, id);
      if (userListView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children are found.
      return new SelectUserActivityBinding((LinearLayout) rootView, userLabel, userListView);
    }
    // id holds the lookup that failed, so its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
