/*
 * Binds the main screen layout: a DrawerLayout root holding a list, a layout container, a splash
 * image and two included bars for bottom navigation and the top app bar. inflate builds the tree
 * from R.layout.main and hands it to bind. bind checks each required view and wraps the two
 * includes in their own binding classes. The first missing view stops binding with an exception
 * naming its resource.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.quavatix.usagemonitor.androidui.R;

public final class MainActivityBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This holds the same reference as rootView.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * This is the binding for the included bottom bar, built from the view found under
   * R.id.bottomNavigation.
   */
  @NonNull
  public final BottomNavigationBinding bottomNavigation;

  @NonNull
  public final ListView mainScreenCardView;

  @NonNull
  public final RelativeLayout mainScreenLayout;

  /**
   * The splash screen image
   */
  @NonNull
  public final ImageView splashScreenLogo;

  /**
   * This is the binding for the include found by R.id.top_app_bar_include, not by an id named
   * after this field.
   */
  @NonNull
  public final TopAppBarBinding topAppBar;

  private MainActivityBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull BottomNavigationBinding bottomNavigation, @NonNull ListView mainScreenCardView,
      @NonNull RelativeLayout mainScreenLayout, @NonNull ImageView splashScreenLogo,
      @NonNull TopAppBarBinding topAppBar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.bottomNavigation = bottomNavigation;
    this.mainScreenCardView = mainScreenCardView;
    this.mainScreenLayout = mainScreenLayout;
    this.splashScreenLogo = splashScreenLogo;
    this.topAppBar = topAppBar;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params. Attachment happens below and needs a
    // non-null parent when requested.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomNavigation;
      View bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      // The found view goes to BottomNavigationBinding.bind, and the field stores that binding
      // rather than the raw view.
      BottomNavigationBinding bindingBottomNavigation = BottomNavigationBinding.bind(bottomNavigation);

      // The drawer is the root itself, so it is cast rather than looked up, and a root of another
      // class throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.main_screen_card_view;
      ListView mainScreenCardView = ViewBindings.findChildViewById(rootView, id);
      if (mainScreenCardView == null) {
        break missingId;
      }

      id = R.id.main_screen_layout;
      RelativeLayout mainScreenLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainScreenLayout == null) {
        break missingId;
      }

      id = R.id.splash_screen_logo;
      ImageView splashScreenLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashScreenLogo == null) {
        break missingId;
      }

      id = R.id.top_app_bar_include;
      View topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }
      TopAppBarBinding bindingTopAppBar = TopAppBarBinding.bind(topAppBar);

      return new MainActivityBinding((DrawerLayout) rootView, drawerLayout, bindingBottomNavigation,
          mainScreenCardView, mainScreenLayout, splashScreenLogo, bindingTopAppBar);
    }
    // id still holds the lookup that failed, for example R.id.splash_screen_logo if the logo is
    // absent. getResourceName turns it into the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
