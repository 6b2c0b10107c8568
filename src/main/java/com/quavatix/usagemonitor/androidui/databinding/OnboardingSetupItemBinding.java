package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quavatix.usagemonitor.androidui.R;

/**
 * Typed references to the views of onboarding_setup_item, resolved once in bind.
 */
public final class OnboardingSetupItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView circle;

  @NonNull
  public final TextView counter;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView setupItemTextView;

  private OnboardingSetupItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView circle,
      @NonNull TextView counter, @NonNull View separator, @NonNull TextView setupItemTextView) {
    this.rootView = rootView;
    this.circle = circle;
    this.counter = counter;
    this.separator = separator;
    this.setupItemTextView = setupItemTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingSetupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the item root, not parent. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.onboarding_setup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingSetupItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports exactly which required view was absent.
    missingId: {
      id = R.id.circle;
      ImageView circle = ViewBindings.findChildViewById(rootView, id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.setupItemTextView;
      TextView setupItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (setupItemTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new OnboardingSetupItemBinding((LinearLayout) rootView, circle, counter, separator,
          setupItemTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
