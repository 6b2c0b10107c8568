/*
 * Binds the licence screen layout, whose RelativeLayout root holds a button bar with left and
 * right buttons, a tab strip, a view pager and a content frame. inflate builds the tree from
 * R.layout.licence_activity and passes it to bind. bind resolves the six children in turn and
 * throws with the resource name of the first one absent. A complete set yields a holder of final
 * typed references.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.quavatix.usagemonitor.androidui.R;

public final class LicenceActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView, exposed under the layout's own name.
   */
  @NonNull
  public final RelativeLayout licenceLayout;

  @NonNull
  public final LinearLayout barButtons;

  @NonNull
  public final MaterialButton licenceLeftButton;

  @NonNull
  public final MaterialButton licenceRightButton;

  @NonNull
  public final TabLayout licenceTabLayout;

  @NonNull
  public final ViewPager licenceViewPager;

  @NonNull
  public final FrameLayout tabContent;

  private LicenceActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout licenceLayout, @NonNull LinearLayout barButtons,
      @NonNull MaterialButton licenceLeftButton, @NonNull MaterialButton licenceRightButton,
      @NonNull TabLayout licenceTabLayout, @NonNull ViewPager licenceViewPager,
      @NonNull FrameLayout tabContent) {
    // rootView and licenceLayout receive the same reference from bind.
    this.rootView = rootView;
    this.licenceLayout = licenceLayout;
    this.barButtons = barButtons;
    this.licenceLeftButton = licenceLeftButton;
    this.licenceRightButton = licenceRightButton;
    this.licenceTabLayout = licenceTabLayout;
    this.licenceViewPager = licenceViewPager;
    this.tabContent = tabContent;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicenceActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicenceActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. If attachToParent is true the root is added to parent
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.licence_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicenceActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before id is first set. id is assigned on every path that reaches a
      // break, so the throw below always has a value.
      RelativeLayout licenceLayout = (RelativeLayout) rootView;

      // This order decides which id is reported when several are missing: only the first gap is
      // named. For example, if both buttons are absent, the message names R.id.licenceLeftButton.
      id = R.id.barButtons;
      LinearLayout barButtons = ViewBindings.findChildViewById(rootView, id);
      if (barButtons == null) {
        break missingId;
      }

      id = R.id.licenceLeftButton;
      MaterialButton licenceLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (licenceLeftButton == null) {
        break missingId;
      }

      id = R.id.licenceRightButton;
      MaterialButton licenceRightButton = ViewBindings.findChildViewById(rootView, id);
      if (licenceRightButton == null) {
        break missingId;
      }

      id = R.id.licenceTabLayout;
      TabLayout licenceTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (licenceTabLayout == null) {
        break missingId;
      }

      id = R.id.licenceViewPager;
      ViewPager licenceViewPager = ViewBindings.findChildViewById(rootView, id);
      if (licenceViewPager == null) {
        break missingId;
      }

      id = R.id.tabContent;
      FrameLayout tabContent = ViewBindings.findChildViewById(rootView, id);
      if (tabContent == null) {
        break missingId;
      }

      return new LicenceActivityBinding((RelativeLayout) rootView, licenceLayout, barButtons,
          licenceLeftButton, licenceRightButton, licenceTabLayout, licenceViewPager, tabContent);
    }
    // getResourceName maps the saved id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
