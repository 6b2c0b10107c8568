/*
 * Wraps an already inflated AppBarLayout, such as the top app bar included by
 * AboutActivityBinding, and exposes the MaterialToolbar with ID top_app_bar inside it; bind is the
 * only way to build it.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.quavatix.usagemonitor.androidui.R;

public final class TopAppBarBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  private TopAppBarBinding(@NonNull AppBarLayout rootView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static TopAppBarBinding bind(@NonNull View rootView) {
    // A missing toolbar breaks out to the error below.
    int id;
    missingId: {
      id = R.id.top_app_bar;
      // The toolbar is searched below the view passed in, so callers pass the include's root, not
      // the toolbar itself; that root must be an AppBarLayout for the cast below.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new TopAppBarBinding((AppBarLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
