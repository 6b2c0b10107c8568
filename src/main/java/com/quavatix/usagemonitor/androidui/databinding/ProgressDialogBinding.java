package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quavatix.usagemonitor.androidui.R;

/**
 * Typed views for progress_dialog; scrollView is the root itself, not a child.
 */
public final class ProgressDialogBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ProgressBar progressBar;

  private ProgressDialogBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout progressContainer, @NonNull TextView messageText,
      @NonNull ScrollView scrollView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressContainer = progressContainer;
    this.messageText = messageText;
    this.scrollView = scrollView;
    this.progressBar = progressBar;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // parent must be non-null when attachToParent is true; bind receives the inflated view, not
    // parent.
    return bind(root);
  }

  @NonNull
  public static ProgressDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Layout id LinearLayout1 is exposed as progressContainer, and MessageText as messageText.
      id = R.id.LinearLayout1;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.MessageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // This cast follows two lookups, so a root of the wrong type fails only once those children
      // are found.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ProgressDialogBinding((ScrollView) rootView, progressContainer, messageText,
          scrollView, progressBar);
    }
    // Reached only via break; id then holds the first required view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
