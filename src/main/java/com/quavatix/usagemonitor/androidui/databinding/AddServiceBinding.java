/*
 * Wraps the accountmeter_add_service_activity layout, whose root is a ConstraintLayout, exposing
 * its RecyclerView and its cancel and continue buttons as typed fields. Either inflate overload
 * creates the tree and passes it to bind. bind finds the three children by ID in order and throws
 * a NullPointerException naming the first absent one.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quavatix.usagemonitor.androidui.R;

public final class AddServiceBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView addServiceRecycleView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button continueButton;

  private AddServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView addServiceRecycleView, @NonNull Button cancelButton,
      @NonNull Button continueButton) {
    this.rootView = rootView;
    this.addServiceRecycleView = addServiceRecycleView;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; attachment, if requested, happens in the
    // addView call below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.accountmeter_add_service_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddServiceBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.addServiceRecycleView;
      RecyclerView addServiceRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (addServiceRecycleView == null) {
        break missingId;
      }

      // Fields use camel case while these layout IDs use underscores, so cancel_button maps to
      // cancelButton and continue_button to continueButton.
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new AddServiceBinding((ConstraintLayout) rootView, addServiceRecycleView, cancelButton,
          continueButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
