/*
 * Gives typed access to a status card layout: a LinearLayout root with a MaterialCardView, icon,
 * title, subtitle, body text and main button. Callers either inflate it into a parent, which then
 * feeds bind, or call bind on an existing view. bind fails fast on the first absent child, so a
 * returned instance has every field filled.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.quavatix.usagemonitor.androidui.R;

/**
 * A view binding for the status_card layout file.
 */
public final class StatusCardBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final MaterialButton mainButton;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialCardView card;

  /**
   * Parameters named after the capitalised layout IDs, such as BodyText and MainButton, are stored
   * in lower camel case fields.
   */
  private StatusCardBinding(@NonNull LinearLayout rootView, @NonNull TextView BodyText,
      @NonNull MaterialButton MainButton, @NonNull ImageView StatusIcon, @NonNull TextView Subtitle,
      @NonNull TextView Title, @NonNull MaterialCardView card) {
    this.rootView = rootView;
    this.bodyText = BodyText;
    this.mainButton = MainButton;
    this.statusIcon = StatusIcon;
    this.subtitle = Subtitle;
    this.title = Title;
    this.card = card;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; null with true makes the addView below
    // throw a NullPointerException.
    View root = inflater.inflate(R.layout.status_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusCardBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // Lookups stop at the first null; because id is assigned before each lookup, a missing
    // StatusIcon yields a message naming StatusIcon, and Subtitle, Title and card are never
    // searched.
    missingId: {
      id = R.id.BodyText;
      TextView BodyText = ViewBindings.findChildViewById(rootView, id);
      if (BodyText == null) {
        break missingId;
      }

      id = R.id.MainButton;
      MaterialButton MainButton = ViewBindings.findChildViewById(rootView, id);
      if (MainButton == null) {
        break missingId;
      }

      id = R.id.StatusIcon;
      ImageView StatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (StatusIcon == null) {
        break missingId;
      }

      id = R.id.Subtitle;
      TextView Subtitle = ViewBindings.findChildViewById(rootView, id);
      if (Subtitle == null) {
        break missingId;
      }

      id = R.id.Title;
      TextView Title = ViewBindings.findChildViewById(rootView, id);
      if (Title == null) {
        break missingId;
      }

      // card is looked up below the root rather than being the root, so the MaterialCardView must
      // sit inside the LinearLayout.
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new StatusCardBinding((LinearLayout) rootView, BodyText, MainButton, StatusIcon,
          Subtitle, Title, card);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
