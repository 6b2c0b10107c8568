/*
 * Binds the sign_in_activity layout: a RelativeLayout root holding a container, a logo, email and
 * password input fields with their TextInputLayouts, and register and register-help controls. The
 * inflate overloads build the tree and hand it to bind. bind walks the required IDs in a fixed
 * order and keeps the ID being tried in a local, so a failed lookup can be reported by name. It
 * calls the private constructor only when every lookup succeeds, and rootLayout is the root view,
 * so it needs no lookup.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quavatix.usagemonitor.androidui.R;

public final class SignInBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout Container;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final MaterialButton registerHelpButton;

  @NonNull
  public final TextView registerHelpLabel;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView logo;

  /**
   * Parameters are named after the layout IDs and assigned to shorter fields:
   * EmailAddressInputEditText becomes emailInput, EmailAddressInputLayout becomes emailLayout,
   * PasswordTextInputEditText becomes passwordInput and PasswordTextInputLayout becomes
   * passwordLayout.
   */
  private SignInBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout Container,
      @NonNull TextInputEditText EmailAddressInputEditText,
      @NonNull TextInputLayout EmailAddressInputLayout,
      @NonNull TextInputEditText PasswordTextInputEditText,
      @NonNull TextInputLayout PasswordTextInputLayout, @NonNull MaterialButton RegisterButton,
      @NonNull MaterialButton RegisterHelpButton, @NonNull TextView RegisterHelpLabel,
      @NonNull RelativeLayout rootLayout, @NonNull ImageView logo) {
    this.rootView = rootView;
    this.Container = Container;
    this.emailInput = EmailAddressInputEditText;
    this.emailLayout = EmailAddressInputLayout;
    this.passwordInput = PasswordTextInputEditText;
    this.passwordLayout = PasswordTextInputLayout;
    this.registerButton = RegisterButton;
    this.registerHelpButton = RegisterHelpButton;
    this.registerHelpLabel = RegisterHelpLabel;
    this.rootLayout = rootLayout;
    this.logo = logo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the view joins parent only through the
    // addView below, so a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.sign_in_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // Lookups run in this order and each overwrites id first; with both the password field and the
    // logo missing, the error names PasswordTextInputEditText because the break happens there.
    missingId: {
      id = R.id.Container;
      LinearLayout Container = ViewBindings.findChildViewById(rootView, id);
      if (Container == null) {
        break missingId;
      }

      // The edit text and its TextInputLayout are required separately by their own IDs;
      // findChildViewById searches below the root, so it finds the edit text even when it is
      // nested in the layout.
      id = R.id.EmailAddressInputEditText;
      TextInputEditText EmailAddressInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (EmailAddressInputEditText == null) {
        break missingId;
      }

      id = R.id.EmailAddressInputLayout;
      TextInputLayout EmailAddressInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (EmailAddressInputLayout == null) {
        break missingId;
      }

      id = R.id.PasswordTextInputEditText;
      TextInputEditText PasswordTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (PasswordTextInputEditText == null) {
        break missingId;
      }

      id = R.id.PasswordTextInputLayout;
      TextInputLayout PasswordTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (PasswordTextInputLayout == null) {
        break missingId;
      }

      id = R.id.RegisterButton;
      MaterialButton RegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (RegisterButton == null) {
        break missingId;
      }

      id = R.id.RegisterHelpButton;
      MaterialButton RegisterHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (RegisterHelpButton == null) {
        break missingId;
      }

      id = R.id.RegisterHelpLabel;
      TextView RegisterHelpLabel = ViewBindings.findChildViewById(rootView, id);
      if (RegisterHelpLabel == null) {
        break missingId;
      }

      // The root itself serves as rootLayout; a root of another type throws ClassCastException
      // here rather than being reported as a missing ID.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      return new SignInBinding((RelativeLayout) rootView, Container, EmailAddressInputEditText,
          EmailAddressInputLayout, PasswordTextInputEditText, PasswordTextInputLayout,
          RegisterButton, RegisterHelpButton, RegisterHelpLabel, rootLayout, logo);
    }
    // Reached only through a break, so id is the first required ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
