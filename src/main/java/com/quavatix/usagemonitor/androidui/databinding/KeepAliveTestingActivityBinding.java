/*
 * Gives typed access to the keep-alive testing screen under a ConstraintLayout root: eight
 * switches, ten text views, a scroll body, a button panel and a test button. inflate builds the
 * tree from R.layout.keep_alive_testing_activity and hands it to bind. bind finds the twenty-one
 * required children one by one and stops at the first gap. Only a complete set reaches the private
 * constructor, so once an instance exists every public field is non-null. The fields are final and
 * are not reassigned after binding.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.quavatix.usagemonitor.androidui.R;

public final class KeepAliveTestingActivityBinding {
  /**
   * This is the ConstraintLayout passed to bind. It has no public field and is reached only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchMaterial backgroundPowerUsageSwitch;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final TextView dataDesc;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final SwitchMaterial excludeFromBackgroundPowerUsageSwitch;

  @NonNull
  public final SwitchMaterial excludeFromRecentsSwitch;

  @NonNull
  public final SwitchMaterial ignoreBatteryOptimisationSwitch;

  @NonNull
  public final ScrollView keepAliveBody;

  @NonNull
  public final SwitchMaterial promptForAutostartSwitch;

  @NonNull
  public final SwitchMaterial promptToLockToRecentsSwitch;

  /**
   * This field is filled from R.id.promtForBackgroundRunningSwitch, not from an id spelled like
   * the field, so the two names must stay paired when either one changes.
   */
  @NonNull
  public final SwitchMaterial promptForBackgroundRunningSwitch;

  /**
   * The rule and state text views come in Desc/Value pairs, and bind looks up each pair side by
   * side.
   */
  @NonNull
  public final TextView ruleAutostartDesc;

  @NonNull
  public final TextView ruleAutostartValue;

  @NonNull
  public final TextView ruleBackgroundDesc;

  @NonNull
  public final TextView ruleBackgroundValue;

  @NonNull
  public final TextView ruleRecentsDesc;

  @NonNull
  public final TextView ruleRecentsValue;

  @NonNull
  public final SwitchMaterial showSwipeAwayWarningSwitch;

  @NonNull
  public final TextView stateDesc;

  @NonNull
  public final TextView stateValue;

  @NonNull
  public final Button testButton;

  /**
   * bind passes arguments in exactly this order. Adding a view means changing this list, the
   * fields and the call at the end of bind together.
   */
  private KeepAliveTestingActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial backgroundPowerUsageSwitch, @NonNull LinearLayout buttonPanel,
      @NonNull TextView dataDesc, @NonNull TextView descriptionText,
      @NonNull SwitchMaterial excludeFromBackgroundPowerUsageSwitch,
      @NonNull SwitchMaterial excludeFromRecentsSwitch,
      @NonNull SwitchMaterial ignoreBatteryOptimisationSwitch, @NonNull ScrollView keepAliveBody,
      @NonNull SwitchMaterial promptForAutostartSwitch,
      @NonNull SwitchMaterial promptToLockToRecentsSwitch,
      @NonNull SwitchMaterial promptForBackgroundRunningSwitch, @NonNull TextView ruleAutostartDesc,
      @NonNull TextView ruleAutostartValue, @NonNull TextView ruleBackgroundDesc,
      @NonNull TextView ruleBackgroundValue, @NonNull TextView ruleRecentsDesc,
      @NonNull TextView ruleRecentsValue, @NonNull SwitchMaterial showSwipeAwayWarningSwitch,
      @NonNull TextView stateDesc, @NonNull TextView stateValue, @NonNull Button testButton) {
    this.rootView = rootView;
    this.backgroundPowerUsageSwitch = backgroundPowerUsageSwitch;
    this.buttonPanel = buttonPanel;
    this.dataDesc = dataDesc;
    this.descriptionText = descriptionText;
    this.excludeFromBackgroundPowerUsageSwitch = excludeFromBackgroundPowerUsageSwitch;
    this.excludeFromRecentsSwitch = excludeFromRecentsSwitch;
    this.ignoreBatteryOptimisationSwitch = ignoreBatteryOptimisationSwitch;
    this.keepAliveBody = keepAliveBody;
    this.promptForAutostartSwitch = promptForAutostartSwitch;
    this.promptToLockToRecentsSwitch = promptToLockToRecentsSwitch;
    this.promptForBackgroundRunningSwitch = promptForBackgroundRunningSwitch;
    this.ruleAutostartDesc = ruleAutostartDesc;
    this.ruleAutostartValue = ruleAutostartValue;
    this.ruleBackgroundDesc = ruleBackgroundDesc;
    this.ruleBackgroundValue = ruleBackgroundValue;
    this.ruleRecentsDesc = ruleRecentsDesc;
    this.ruleRecentsValue = ruleRecentsValue;
    this.showSwipeAwayWarningSwitch = showSwipeAwayWarningSwitch;
    this.stateDesc = stateDesc;
    this.stateValue = stateValue;
    this.testButton = testButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeepAliveTestingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // This form has no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeepAliveTestingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true the root is added afterwards, which
    // throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.keep_alive_testing_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on both paths, so a layout missing any required view fails during inflation too.
    return bind(root);
  }

  @NonNull
  public static KeepAliveTestingActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id before searching. A break therefore leaves id naming the view that was
    // not found, and every later lookup is skipped.
    missingId: {
      id = R.id.backgroundPowerUsageSwitch;
      // findChildViewById is generic, so the result is cast to SwitchMaterial on assignment. A
      // view of another class with this id throws ClassCastException instead of taking the
      // missing-id path.
      SwitchMaterial backgroundPowerUsageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPowerUsageSwitch == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.dataDesc;
      TextView dataDesc = ViewBindings.findChildViewById(rootView, id);
      if (dataDesc == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.excludeFromBackgroundPowerUsageSwitch;
      SwitchMaterial excludeFromBackgroundPowerUsageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (excludeFromBackgroundPowerUsageSwitch == null) {
        break missingId;
      }

      id = R.id.excludeFromRecentsSwitch;
      SwitchMaterial excludeFromRecentsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (excludeFromRecentsSwitch == null) {
        break missingId;
      }

      id = R.id.ignoreBatteryOptimisationSwitch;
      SwitchMaterial ignoreBatteryOptimisationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ignoreBatteryOptimisationSwitch == null) {
        break missingId;
      }

      id = R.id.keepAliveBody;
      ScrollView keepAliveBody = ViewBindings.findChildViewById(rootView, id);
      if (keepAliveBody == null) {
        break missingId;
      }

      id = R.id.promptForAutostartSwitch;
      SwitchMaterial promptForAutostartSwitch = ViewBindings.findChildViewById(rootView, id);
      if (promptForAutostartSwitch == null) {
        break missingId;
      }

      id = R.id.promptToLockToRecentsSwitch;
      SwitchMaterial promptToLockToRecentsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (promptToLockToRecentsSwitch == null) {
        break missingId;
      }

      id = R.id.promtForBackgroundRunningSwitch;
      SwitchMaterial promptForBackgroundRunningSwitch = ViewBindings.findChildViewById(rootView, id);
      if (promptForBackgroundRunningSwitch == null) {
        break missingId;
      }

      // The three rule pairs (autostart, background, recents) are each checked description first,
      // then value. The state pair follows further down in the same way.
      id = R.id.ruleAutostartDesc;
      TextView ruleAutostartDesc = ViewBindings.findChildViewById(rootView, id);
      if (ruleAutostartDesc == null) {
        break missingId;
      }

      id = R.id.ruleAutostartValue;
      TextView ruleAutostartValue = ViewBindings.findChildViewById(rootView, id);
      if (ruleAutostartValue == null) {
        break missingId;
      }

      id = R.id.ruleBackgroundDesc;
      TextView ruleBackgroundDesc = ViewBindings.findChildViewById(rootView, id);
      if (ruleBackgroundDesc == null) {
        break missingId;
      }

      id = R.id.ruleBackgroundValue;
      TextView ruleBackgroundValue = ViewBindings.findChildViewById(rootView, id);
      if (ruleBackgroundValue == null) {
        break missingId;
      }

      id = R.id.ruleRecentsDesc;
      TextView ruleRecentsDesc = ViewBindings.findChildViewById(rootView, id);
      if (ruleRecentsDesc == null) {
        break missingId;
      }

      id = R.id.ruleRecentsValue;
      TextView ruleRecentsValue = ViewBindings.findChildViewById(rootView, id);
      if (ruleRecentsValue == null) {
        break missingId;
      }

      id = R.id.showSwipeAwayWarningSwitch;
      SwitchMaterial showSwipeAwayWarningSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showSwipeAwayWarningSwitch == null) {
        break missingId;
      }

      id = R.id.stateDesc;
      TextView stateDesc = ViewBindings.findChildViewById(rootView, id);
      if (stateDesc == null) {
        break missingId;
      }

      id = R.id.stateValue;
      TextView stateValue = ViewBindings.findChildViewById(rootView, id);
      if (stateValue == null) {
        break missingId;
      }

      id = R.id.testButton;
      Button testButton = ViewBindings.findChildViewById(rootView, id);
      if (testButton == null) {
        break missingId;
      }

      // The root is cast only after all twenty-one lookups succeed. A root of the wrong class
      // therefore shows up here as a ClassCastException, not as a missing id.
      return new KeepAliveTestingActivityBinding((ConstraintLayout) rootView,
          backgroundPowerUsageSwitch, buttonPanel, dataDesc, descriptionText,
          excludeFromBackgroundPowerUsageSwitch, excludeFromRecentsSwitch,
          ignoreBatteryOptimisationSwitch, keepAliveBody, promptForAutostartSwitch,
          promptToLockToRecentsSwitch, promptForBackgroundRunningSwitch, ruleAutostartDesc,
          ruleAutostartValue, ruleBackgroundDesc, ruleBackgroundValue, ruleRecentsDesc,
          ruleRecentsValue, showSwipeAwayWarningSwitch, stateDesc, stateValue, testButton);
    }
    // getResourceName turns the failed id into its full resource name. For example, if the
    // stateDesc lookup broke out, the name ends in id/stateDesc.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure always throws, so callers never receive a partly bound object with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
