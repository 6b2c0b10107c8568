/*
 * Wraps the FAQ browser screen layout so callers get typed references to its views instead of
 * looking each one up by id. Either inflate method builds the tree from
 * R.layout.faq_browser_activity and passes it to bind. bind resolves the required children in a
 * fixed order and throws on the first one that is absent. The result holds the root, two
 * containers and the bindings of two included bars, and none of these references change after
 * construction.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.quavatix.usagemonitor.androidui.R;

public final class FaqBrowserActivityBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout FaqBrowserFragment;

  @NonNull
  public final RelativeLayout FaqBrowserLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final BottomNavigationBinding bottomNavigation;

  @NonNull
  public final TopAppBarBinding topAppBar;

  /**
   * bottomNavigation comes before drawerLayout here, unlike the field order, so the positional
   * call in bind must follow this parameter list.
   */
  private FaqBrowserActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout FaqBrowserFragment, @NonNull RelativeLayout FaqBrowserLayout,
      @NonNull BottomNavigationBinding bottomNavigation, @NonNull DrawerLayout drawerLayout,
      @NonNull TopAppBarBinding topAppBar) {
    this.rootView = rootView;
    this.FaqBrowserFragment = FaqBrowserFragment;
    this.FaqBrowserLayout = FaqBrowserLayout;
    // drawerLayout is the same object as rootView, because bind passes the cast root twice.
    this.drawerLayout = drawerLayout;
    this.bottomNavigation = bottomNavigation;
    this.topAppBar = topAppBar;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqBrowserActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaqBrowserActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, since attachment is done below. Passing true for
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.faq_browser_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqBrowserActivityBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and goes to the throw with id still set to the lookup that failed.
    // For example, a missing bottom bar leaves id at R.id.bottomNavigation, and the message names
    // that resource.
    missingId: {
      id = R.id.FaqBrowserFragment;
      FrameLayout FaqBrowserFragment = ViewBindings.findChildViewById(rootView, id);
      if (FaqBrowserFragment == null) {
        break missingId;
      }

      id = R.id.FaqBrowserLayout;
      RelativeLayout FaqBrowserLayout = ViewBindings.findChildViewById(rootView, id);
      if (FaqBrowserLayout == null) {
        break missingId;
      }

      id = R.id.bottomNavigation;
      View bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      BottomNavigationBinding bindingBottomNavigation = BottomNavigationBinding.bind(bottomNavigation);

      // The root is the drawer itself, so it is taken by cast, and a root of another class throws
      // ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.top_app_bar_include;
      View topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }
      TopAppBarBinding bindingTopAppBar = TopAppBarBinding.bind(topAppBar);

      return new FaqBrowserActivityBinding((DrawerLayout) rootView, FaqBrowserFragment,
          FaqBrowserLayout, bindingBottomNavigation, drawerLayout, bindingTopAppBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
