package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quavatix.usagemonitor.androidui.R;

/**
 * Typed views for settings_activity, including nested bindings for the included bottom navigation
 * and top app bar.
 */
public final class SettingsActivityBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Held as a nested binding rather than a raw View.
   */
  @NonNull
  public final BottomNavigationBinding bottomNavigation;

  /**
   * Same object as rootView; the root DrawerLayout is exposed under this name.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final LinearLayout privacyLayout;

  @NonNull
  public final LinearLayout privacyLayoutShowTime;

  @NonNull
  public final TextView privacyModeDescriptionText;

  @NonNull
  public final View privacyModeSeparator;

  @NonNull
  public final RelativeLayout privacyModeOffLayout;

  @NonNull
  public final RelativeLayout privacyModeOnLayout;

  @NonNull
  public final Spinner privacySpinner;

  @NonNull
  public final LinearLayout privacySpinnerLayout;

  @NonNull
  public final TextView privacyTimeRemainingLabel;

  @NonNull
  public final TextView privacyTimeRemainingText;

  @NonNull
  public final TextView privacyTitle;

  @NonNull
  public final View reRegisterSeparator;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final MaterialButton privacyModeOffButton;

  @NonNull
  public final MaterialButton privacyModeOnButton;

  @NonNull
  public final LinearLayout settingsLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MaterialButton userSelectableLanguageButton;

  @NonNull
  public final View userSelectableLanguageSeparator;

  @NonNull
  public final TopAppBarBinding topAppBar;

  /**
   * The parameter order differs from the field order, and bind is the only caller. Several
   * parameters share a type, so swapped arguments would still compile.
   */
  private SettingsActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull LinearLayout settingsLayout, @NonNull LinearLayout privacyLayout,
      @NonNull LinearLayout privacyLayoutShowTime, @NonNull TextView privacyModeDescriptionText,
      @NonNull MaterialButton privacyModeOffButton,
      @NonNull RelativeLayout privacyModeOffLayout, @NonNull MaterialButton privacyModeOnButton,
      @NonNull RelativeLayout privacyModeOnLayout, @NonNull View privacyModeSeparator,
      @NonNull Spinner privacySpinner, @NonNull LinearLayout privacySpinnerLayout,
      @NonNull TextView privacyTimeRemainingLabel, @NonNull TextView privacyTimeRemainingText,
      @NonNull TextView privacyTitle, @NonNull View reRegisterSeparator,
      @NonNull MaterialButton registerButton, @NonNull ScrollView scrollView,
      @NonNull MaterialButton userSelectableLanguageButton,
      @NonNull BottomNavigationBinding bottomNavigation, @NonNull DrawerLayout drawer,
      @NonNull TopAppBarBinding topAppBar,
      @NonNull View userSelectableLanguageSeparator) {
    this.rootView = rootView;
    this.settingsLayout = settingsLayout;
    this.privacyLayout = privacyLayout;
    this.privacyLayoutShowTime = privacyLayoutShowTime;
    this.privacyModeDescriptionText = privacyModeDescriptionText;
    this.privacyModeOffButton = privacyModeOffButton;
    this.privacyModeOffLayout = privacyModeOffLayout;
    this.privacyModeOnButton = privacyModeOnButton;
    this.privacyModeOnLayout = privacyModeOnLayout;
    this.privacyModeSeparator = privacyModeSeparator;
    this.privacySpinner = privacySpinner;
    this.privacySpinnerLayout = privacySpinnerLayout;
    this.privacyTimeRemainingLabel = privacyTimeRemainingLabel;
    this.privacyTimeRemainingText = privacyTimeRemainingText;
    this.privacyTitle = privacyTitle;
    this.reRegisterSeparator = reRegisterSeparator;
    this.registerButton = registerButton;
    this.scrollView = scrollView;
    this.userSelectableLanguageButton = userSelectableLanguageButton;
    this.bottomNavigation = bottomNavigation;
    this.drawer = drawer;
    this.topAppBar = topAppBar;
    this.userSelectableLanguageSeparator = userSelectableLanguageSeparator;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means XML layout params on the root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false so bind receives the DrawerLayout, not parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, and the first missing view breaks out with id set to it; later views
    // are not checked.
    missingId: {
      id = R.id.SettingsLayout;
      LinearLayout settingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacyLayout;
      LinearLayout privacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacyLayoutShowTime;
      LinearLayout privacyLayoutShowTime = ViewBindings.findChildViewById(rootView, id);
      if (privacyLayoutShowTime == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacyModeDescriptionText;
      TextView privacyModeDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (privacyModeDescriptionText == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacyModeOffButton;
      MaterialButton privacyModeOffButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyModeOffButton == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacyModeOffLayout;
      RelativeLayout privacyModeOffLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyModeOffLayout == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacyModeOnButton;
      MaterialButton privacyModeOnButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyModeOnButton == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacyModeOnLayout;
      RelativeLayout privacyModeOnLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyModeOnLayout == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacyModeSeparator;
      View privacyModeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (privacyModeSeparator == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacySpinner;
      Spinner privacySpinner = ViewBindings.findChildViewById(rootView, id);
      if (privacySpinner == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacySpinnerLayout;
      LinearLayout privacySpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacySpinnerLayout == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacyTimeRemainingLabel;
      TextView privacyTimeRemainingLabel = ViewBindings.findChildViewById(rootView, id);
      if (privacyTimeRemainingLabel == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacyTimeRemainingText;
      TextView privacyTimeRemainingText = ViewBindings.findChildViewById(rootView, id);
      if (privacyTimeRemainingText == null) {
        break missingId;
      }

      id = R.id.SettingsPrivacyTitle;
      TextView privacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyTitle == null) {
        break missingId;
      }

      id = R.id.SettingsReRegisterSeparator;
      View reRegisterSeparator = ViewBindings.findChildViewById(rootView, id);
      if (reRegisterSeparator == null) {
        break missingId;
      }

      id = R.id.SettingsRegisterButton;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // This scrollView is a child looked up by id, not the root.
      id = R.id.SettingsScrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.UserSelectableLanguageButton;
      MaterialButton userSelectableLanguageButton = ViewBindings.findChildViewById(rootView, id);
      if (userSelectableLanguageButton == null) {
        break missingId;
      }

      id = R.id.bottomNavigation;
      // The include is first located as a plain View, so a missing include is reported under its
      // own id.
      View bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      // Bound as soon as it is found, before the root cast and the later lookups.
      BottomNavigationBinding binding_bottomNavigation = BottomNavigationBinding.bind(bottomNavigation);

      // The root is the drawer; a non-DrawerLayout root throws ClassCastException here, after the
      // earlier lookups succeed.
      DrawerLayout drawer = (DrawerLayout) rootView;

      // The include's id top_app_bar_include differs from the field name topAppBar.
      id = R.id.top_app_bar_include;
      View topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }
      TopAppBarBinding binding_topAppBar = TopAppBarBinding.bind(topAppBar);

      // Looked up last, so it is reached only after both nested bindings are built.
      id = R.id.userSelectableLanguageSeparator;
      View userSelectableLanguageSeparator = ViewBindings.findChildViewById(rootView, id);
      if (userSelectableLanguageSeparator == null) {
        break missingId;
      }

      // drawer and rootView receive the same DrawerLayout instance.
      return new SettingsActivityBinding((DrawerLayout) rootView, settingsLayout, privacyLayout,
          privacyLayoutShowTime, privacyModeDescriptionText, privacyModeOffButton,
          privacyModeOffLayout, privacyModeOnButton, privacyModeOnLayout, privacyModeSeparator,
          privacySpinner, privacySpinnerLayout, privacyTimeRemainingLabel,
          privacyTimeRemainingText, privacyTitle, reRegisterSeparator, registerButton, scrollView,
          userSelectableLanguageButton, binding_bottomNavigation, drawer, binding_topAppBar,
          userSelectableLanguageSeparator);
    }
    // Builds the message from the resource name of id, the first required view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
