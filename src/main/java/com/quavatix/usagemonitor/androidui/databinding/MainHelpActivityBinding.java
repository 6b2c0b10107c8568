/*
 * Binds the help screen layout: a DrawerLayout root with buttons, text views, containers and
 * separators for the help and support content, plus two included bars for bottom navigation and
 * the top app bar. inflate builds the tree from R.layout.main_help_activity and hands it to bind.
 * bind checks the fourteen direct views and the two includes in a fixed order. The first gap ends
 * binding with an exception naming its resource; otherwise each final field is set once in the
 * constructor.
 */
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quavatix.usagemonitor.androidui.R;

public final class MainHelpActivityBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Most field names drop the MainHelp prefix of their ids, and bind maps each id to its field
   * explicitly. For example, R.id.MainHelpCallButton fills callButton.
   */
  @NonNull
  public final MaterialButton callButton;

  /**
   * This field is filled from R.id.MainHelpContactContactSupportLayout, and only the id has to
   * match the layout.
   */
  @NonNull
  public final RelativeLayout contactSupportLayout;

  /**
   * This field is filled from R.id.MainHelpContactCupportButtonLayout, whose spelling differs from
   * the field name. Renaming either side must keep the pair in step.
   */
  @NonNull
  public final LinearLayout contactSupportButtonLayout;

  @NonNull
  public final LinearLayout contactSupportInfoLayout;

  @NonNull
  public final TextView contactSupportText;

  @NonNull
  public final TextView contactSupportTitle;

  @NonNull
  public final MaterialButton emailButton;

  @NonNull
  public final LinearLayout helpLayout;

  @NonNull
  public final ScrollView helpScrollView;

  /**
   * Typed as plain View, so the layout may use any view class for this separator without a cast
   * failure.
   */
  @NonNull
  public final View helpSeparator;

  @NonNull
  public final MaterialButton supportInfoButton;

  @NonNull
  public final TextView supportInfoText;

  @NonNull
  public final TextView supportInfoTitle;

  @NonNull
  public final View supportInfoSeparator;

  /**
   * This is the binding for the include found under R.id.bottomNavigation. Its field name differs
   * from the bottomNavigation used by the other screens.
   */
  @NonNull
  public final BottomNavigationBinding bottomNavigationBinding;

  /**
   * This is the same reference as rootView, exposing the root drawer under this name.
   */
  @NonNull
  public final DrawerLayout topLevelDrawer;

  @NonNull
  public final TopAppBarBinding topAppBar;

  /**
   * This long positional list must match the argument order in bind exactly. Neighbouring
   * parameters of the same type, such as the two TextView pairs, would compile even if swapped.
   */
  private MainHelpActivityBinding(@NonNull DrawerLayout rootView, @NonNull MaterialButton callButton,
      @NonNull RelativeLayout contactSupportLayout,
      @NonNull LinearLayout contactSupportButtonLayout,
      @NonNull LinearLayout contactSupportInfoLayout, @NonNull TextView contactSupportText,
      @NonNull TextView contactSupportTitle, @NonNull MaterialButton emailButton,
      @NonNull LinearLayout helpLayout, @NonNull ScrollView helpScrollView,
      @NonNull View helpSeparator, @NonNull MaterialButton supportInfoButton,
      @NonNull TextView supportInfoText, @NonNull TextView supportInfoTitle,
      @NonNull View supportInfoSeparator,
      @NonNull BottomNavigationBinding bottomNavigationBinding,
      @NonNull DrawerLayout topLevelDrawer, @NonNull TopAppBarBinding topAppBar) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.contactSupportLayout = contactSupportLayout;
    this.contactSupportButtonLayout = contactSupportButtonLayout;
    this.contactSupportInfoLayout = contactSupportInfoLayout;
    this.contactSupportText = contactSupportText;
    this.contactSupportTitle = contactSupportTitle;
    this.emailButton = emailButton;
    this.helpLayout = helpLayout;
    this.helpScrollView = helpScrollView;
    this.helpSeparator = helpSeparator;
    this.supportInfoButton = supportInfoButton;
    this.supportInfoText = supportInfoText;
    this.supportInfoTitle = supportInfoTitle;
    this.supportInfoSeparator = supportInfoSeparator;
    this.bottomNavigationBinding = bottomNavigationBinding;
    this.topLevelDrawer = topLevelDrawer;
    this.topAppBar = topAppBar;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainHelpActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainHelpActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached. When attachToParent is true it is added to parent
    // afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.main_help_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainHelpActivityBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so a break carries the failing id to the throw and
    // skips each later check.
    missingId: {
      id = R.id.MainHelpCallButton;
      MaterialButton callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.MainHelpContactContactSupportLayout;
      RelativeLayout contactSupportLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportLayout == null) {
        break missingId;
      }

      id = R.id.MainHelpContactCupportButtonLayout;
      LinearLayout contactSupportButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportButtonLayout == null) {
        break missingId;
      }

      id = R.id.MainHelpContactSupportInfoLayout;
      LinearLayout contactSupportInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportInfoLayout == null) {
        break missingId;
      }

      id = R.id.MainHelpContactSupportText;
      TextView contactSupportText = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportText == null) {
        break missingId;
      }

      id = R.id.MainHelpContactSupportTitle;
      TextView contactSupportTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportTitle == null) {
        break missingId;
      }

      id = R.id.MainHelpEmailButton;
      MaterialButton emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.MainHelpLayout;
      LinearLayout helpLayout = ViewBindings.findChildViewById(rootView, id);
      if (helpLayout == null) {
        break missingId;
      }

      id = R.id.MainHelpScrollView;
      ScrollView helpScrollView = ViewBindings.findChildViewById(rootView, id);
      if (helpScrollView == null) {
        break missingId;
      }

      id = R.id.MainHelpSeparator;
      View helpSeparator = ViewBindings.findChildViewById(rootView, id);
      if (helpSeparator == null) {
        break missingId;
      }

      id = R.id.MainHelpSupportInfoButton;
      MaterialButton supportInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (supportInfoButton == null) {
        break missingId;
      }

      id = R.id.MainHelpSupportInfoText;
      TextView supportInfoText = ViewBindings.findChildViewById(rootView, id);
      if (supportInfoText == null) {
        break missingId;
      }

      id = R.id.MainHelpSupportInfoTitle;
      TextView supportInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (supportInfoTitle == null) {
        break missingId;
      }

      // Unlike the other ids this one has no MainHelp prefix, and the lookup depends only on the
      // id value.
      id = R.id.SupportInfoSeparator;
      View supportInfoSeparator = ViewBindings.findChildViewById(rootView, id);
      if (supportInfoSeparator == null) {
        break missingId;
      }

      id = R.id.bottomNavigation;
      View bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      // The found include view goes to BottomNavigationBinding.bind, and the field keeps that
      // binding rather than the raw view.
      BottomNavigationBinding bindingBottomNavigation = BottomNavigationBinding.bind(bottomNavigation);

      // The root is the drawer, so it is cast instead of searched for. A root of another class
      // throws ClassCastException here, after the earlier lookups have already passed.
      DrawerLayout topLevelDrawer = (DrawerLayout) rootView;

      id = R.id.top_app_bar_include;
      View topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }
      TopAppBarBinding bindingTopAppBar = TopAppBarBinding.bind(topAppBar);

      return new MainHelpActivityBinding((DrawerLayout) rootView, callButton, contactSupportLayout,
          contactSupportButtonLayout, contactSupportInfoLayout, contactSupportText,
          contactSupportTitle, emailButton, helpLayout, helpScrollView, helpSeparator,
          supportInfoButton, supportInfoText, supportInfoTitle, supportInfoSeparator,
          bindingBottomNavigation, topLevelDrawer, bindingTopAppBar);
    }
    // getResourceName gives the full name of the failed id for the message. For example, a missing
    // email button gives a name ending in id/MainHelpEmailButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
