/*
 * Inflates or wraps the about_activity layout and holds typed references to its relative layout,
 * tab strip, pager and two included sub-layouts. The root DrawerLayout also serves as
 * drawerLayout. Both inflate overloads end in bind, which looks each child up by ID and stops at
 * the first one that is absent. If all are found, it hands every reference to the private
 * constructor, so a returned instance has all fields set.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quavatix.usagemonitor.androidui.R;

import androidx.viewbinding.ViewBindings;

public final class AboutActivityBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RelativeLayout AboutActivityLayout;

  @NonNull
  public final TabLayout aboutTabLayout;

  @NonNull
  public final ViewPager aboutViewPager;

  @NonNull
  public final BottomNavigationBinding bottomNavigation;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TopAppBarBinding topAppBar;

  private AboutActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull RelativeLayout AboutActivityLayout, @NonNull TabLayout aboutTabLayout,
      @NonNull ViewPager aboutViewPager, @NonNull BottomNavigationBinding bottomNavigation,
      @NonNull DrawerLayout drawerLayout, @NonNull TopAppBarBinding topAppBar) {
    this.rootView = rootView;
    this.AboutActivityLayout = AboutActivityLayout;
    this.aboutTabLayout = aboutTabLayout;
    this.aboutViewPager = aboutViewPager;
    this.bottomNavigation = bottomNavigation;
    this.drawerLayout = drawerLayout;
    this.topAppBar = topAppBar;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching happens in the addView below, so
    // attachToParent true with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.about_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutActivityBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // Each lookup stores its ID in id first, so a break leaves id naming the missing view; e.g. if
    // aboutViewPager is absent, the message reports that ID and the later lookups never run.
    missingId: {
      id = R.id.AboutActivityLayout;
      RelativeLayout AboutActivityLayout = ViewBindings.findChildViewById(rootView, id);
      if (AboutActivityLayout == null) {
        break missingId;
      }

      id = R.id.aboutTabLayout;
      TabLayout aboutTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutTabLayout == null) {
        break missingId;
      }

      id = R.id.aboutViewPager;
      ViewPager aboutViewPager = ViewBindings.findChildViewById(rootView, id);
      if (aboutViewPager == null) {
        break missingId;
      }

      id = R.id.bottomNavigation;
      View bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      // Only the include's root is located here; BottomNavigationBinding.bind then builds the
      // nested binding from it, so the include must keep the bottomNavigation ID.
      BottomNavigationBinding binding_bottomNavigation = BottomNavigationBinding.bind(bottomNavigation);

      // drawerLayout and rootView are the same object; this cast throws ClassCastException if the
      // layout's root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The include is found by top_app_bar_include, and TopAppBarBinding.bind then looks for
      // top_app_bar inside it, so both IDs must exist.
      id = R.id.top_app_bar_include;
      View topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }
      TopAppBarBinding binding_topAppBar = TopAppBarBinding.bind(topAppBar);

      return new AboutActivityBinding((DrawerLayout) rootView, AboutActivityLayout, aboutTabLayout,
          aboutViewPager, binding_bottomNavigation, drawerLayout, binding_topAppBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
