/*
 * Holds typed references into the swipe_away_warning_activity layout: a ScrollView root with a
 * title, body text, image and close button. inflate builds the tree without attaching it and
 * passes it to bind. bind checks each of the four IDs in order and either constructs the binding
 * or throws, naming the first missing view.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quavatix.usagemonitor.androidui.R;

/**
 * A view binding for the swipe_away_warning_activity layout file.
 */
public final class SwipeAwayWarningBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  /**
   * The IDs bodyTextView and titleTextView are stored as bodyText and titleText; closeButton and
   * imageView keep their ID names.
   */
  private SwipeAwayWarningBinding(@NonNull ScrollView rootView, @NonNull TextView bodyTextView,
      @NonNull MaterialButton closeButton, @NonNull ImageView imageView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.bodyText = bodyTextView;
    this.closeButton = closeButton;
    this.imageView = imageView;
    this.titleText = titleTextView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeAwayWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeAwayWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching and then added by addView, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.swipe_away_warning_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeAwayWarningBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // Because id is reassigned before each lookup, whichever of the four views is first found null
    // is the one named in the exception.
    missingId: {
      id = R.id.bodyTextView;
      TextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new SwipeAwayWarningBinding((ScrollView) rootView, bodyTextView, closeButton, imageView,
          titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
