package com.quavatix.usagemonitor.androidui.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationView;
import com.quavatix.usagemonitor.androidui.R;

/**
 * This class has no inflate. It binds the bottom_navigation layout where another layout includes
 * it, so the root carries the include's id.
 */
public final class BottomNavigationBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomAppBar bottomAppBar;

  @NonNull
  public final NavigationView navigationDrawer;

  @NonNull
  public final FrameLayout scrim;

  private BottomNavigationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomAppBar bottomAppBar, @NonNull NavigationView navigationDrawer,
      @NonNull FrameLayout scrim) {
    this.rootView = rootView;
    this.bottomAppBar = bottomAppBar;
    this.navigationDrawer = navigationDrawer;
    this.scrim = scrim;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavigationBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.bottomAppBar;
      BottomAppBar bottomAppBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomAppBar == null) {
        break missingId;
      }

      // The resource id navigation_drawer is snake case, while the field is camel case.
      id = R.id.navigation_drawer;
      NavigationView navigationDrawer = ViewBindings.findChildViewById(rootView, id);
      if (navigationDrawer == null) {
        break missingId;
      }

      id = R.id.scrim;
      FrameLayout scrim = ViewBindings.findChildViewById(rootView, id);
      if (scrim == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, since the drawer's bottom sheet behaviour needs one.
      return new BottomNavigationBinding((CoordinatorLayout) rootView, bottomAppBar,
          navigationDrawer, scrim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
