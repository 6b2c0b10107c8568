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

import com.google.android.material.button.MaterialButton;
import com.quavatix.usagemonitor.androidui.R;

/**
 * Typed views for onboarding_text_activity; rootLayout and rootView are the same RelativeLayout.
 */
public final class OnboardingTextActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout barButtons;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final MaterialButton skipButton;

  private OnboardingTextActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootLayout, @NonNull LinearLayout barButtons,
      @NonNull TextView bodyText, @NonNull MaterialButton nextButton,
      @NonNull MaterialButton skipButton) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.barButtons = barButtons;
    this.bodyText = bodyText;
    this.nextButton = nextButton;
    this.skipButton = skipButton;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingTextActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingTextActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false so the returned view is the layout root, not parent; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.onboarding_text_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingTextActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is rootLayout, so it is cast rather than looked up; a different root type
      // throws ClassCastException.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      id = R.id.barButtons;
      LinearLayout barButtons = ViewBindings.findChildViewById(rootView, id);
      if (barButtons == null) {
        break missingId;
      }

      id = R.id.bodyText;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.skipButton;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      return new OnboardingTextActivityBinding((RelativeLayout) rootView, rootLayout, barButtons,
          bodyText, nextButton, skipButton);
    }
    // Resolves the numeric id to its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
