/*
 * Gives typed access to the child views of the onboarding_setup_activity layout, so callers look
 * each view up by ID once. Callers either inflate the layout through one of the inflate overloads,
 * which both end in bind, or pass an already inflated root view straight to bind. bind looks up
 * seven child views by ID in a fixed order and builds the binding only when all of them are found.
 * Otherwise it throws, naming the first ID that was not found. The top RelativeLayout is exposed
 * both through the public root field and through getRootView.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.quavatix.usagemonitor.androidui.R;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the onboarding_setup_activity layout.
 */
public final class OnboardingSetupBinding {

  /**
   * Holds the same object as rootView, because bind passes the cast root view for both constructor
   * arguments.
   */
  public final RelativeLayout root;
  public final LinearLayout barButtons;
  public final TextView bodyText;
  public final MaterialButton nextButton;
  public final TextView phaseTitleText;
  public final ScrollView scrollView;
  public final TextView subsequentPhasesText;
  public final LinearLayout tramLineContainer;
  /**
   * Private reference to the top view, returned by getRootView.
   */
  private final RelativeLayout rootView;

  private OnboardingSetupBinding(RelativeLayout rootView, RelativeLayout root,
      LinearLayout barButtons, TextView bodyText,
      MaterialButton nextButton, TextView phaseTitleText,
      ScrollView scrollView, TextView subsequentPhasesText,
      LinearLayout tramLineContainer) {
    this.rootView = rootView;
    this.root = root;
    this.barButtons = barButtons;
    this.bodyText = bodyText;
    this.nextButton = nextButton;
    this.phaseTitleText = phaseTitleText;
    this.scrollView = scrollView;
    this.subsequentPhasesText = subsequentPhasesText;
    this.tramLineContainer = tramLineContainer;
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  public static OnboardingSetupBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is not attached to any view group.
    return inflate(inflater, null, false);
  }

  public static OnboardingSetupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the view is added by hand below so that the layout root, not
    // the parent, is what gets bound. When attachToParent is true, parent must be non-null, or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.onboarding_setup_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnboardingSetupBinding bind(View rootView) {
    // Throws ClassCastException if the given view is not a RelativeLayout, before any child lookup
    // happens.
    RelativeLayout root = (RelativeLayout) rootView;
    // id always holds the ID of the last lookup, so after a failed lookup it names the missing
    // view for the exception below.
    int id;
    id = R.id.barButtons;
    // findChildViewById returns null when no child has the ID, which stops the chain of nested
    // checks at the first missing view.
    LinearLayout barButtons = ViewBindings.findChildViewById(rootView, id);
    if (barButtons != null) {
      id = R.id.bodyText;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText != null) {
        id = R.id.nextButton;
        MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
        if (nextButton != null) {
          id = R.id.phaseTitleText;
          TextView phaseTitleText = ViewBindings.findChildViewById(rootView, id);
          if (phaseTitleText != null) {
            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView != null) {
              id = R.id.subsequentPhasesText;
              TextView subsequentPhasesText = ViewBindings.findChildViewById(rootView, id);
              if (subsequentPhasesText != null) {
                id = R.id.tramLineContainer;
                LinearLayout tramLineContainer = ViewBindings.findChildViewById(rootView, id);
                if (tramLineContainer != null) {
                  return new OnboardingSetupBinding((RelativeLayout) rootView, root, barButtons,
                      bodyText, nextButton, phaseTitleText, scrollView, subsequentPhasesText,
                      tramLineContainer);
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null. For example, if scrollView is absent, id still
    // equals R.id.scrollView and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
