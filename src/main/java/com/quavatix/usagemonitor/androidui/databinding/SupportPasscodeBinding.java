/*
 * Binds the support_passcode_activity layout: a ScrollView root with body text, error text and
 * four passcode digit fields. Each digit field is found by ID as a plain View and then wrapped by
 * PasscodeEditTextBinding.bind, which casts it to EditText. The four fields are therefore reached
 * through digit1Binding.editText to digit4Binding.editText. inflate feeds bind, which throws a
 * NullPointerException naming the first required ID it cannot find.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quavatix.usagemonitor.androidui.R;

/**
 * A view binding for the support_passcode_activity layout file.
 */
public final class SupportPasscodeBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final PasscodeEditTextBinding digit1Binding;

  @NonNull
  public final PasscodeEditTextBinding digit2Binding;

  @NonNull
  public final PasscodeEditTextBinding digit3Binding;

  @NonNull
  public final PasscodeEditTextBinding digit4Binding;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ScrollView rootLayout;

  /**
   * Parameter names follow the IDs: SupportPasscodeEditText1 through 4 fill digit1Binding through
   * digit4Binding, and SupportPasscodeBodyText and SupportPasscodeErrorText fill bodyText and
   * errorText.
   */
  private SupportPasscodeBinding(@NonNull ScrollView rootView,
      @NonNull TextView SupportPasscodeBodyText,
      @NonNull PasscodeEditTextBinding SupportPasscodeEditText1,
      @NonNull PasscodeEditTextBinding SupportPasscodeEditText2,
      @NonNull PasscodeEditTextBinding SupportPasscodeEditText3,
      @NonNull PasscodeEditTextBinding SupportPasscodeEditText4,
      @NonNull TextView SupportPasscodeErrorText, @NonNull ScrollView rootLayout) {
    this.rootView = rootView;
    this.bodyText = SupportPasscodeBodyText;
    this.digit1Binding = SupportPasscodeEditText1;
    this.digit2Binding = SupportPasscodeEditText2;
    this.digit3Binding = SupportPasscodeEditText3;
    this.digit4Binding = SupportPasscodeEditText4;
    this.errorText = SupportPasscodeErrorText;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupportPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below rather than by the inflater; a true flag with
    // a null parent throws there.
    View root = inflater.inflate(R.layout.support_passcode_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportPasscodeBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // id tracks the lookup in progress, so the error after the block names the first absent view,
    // e.g. SupportPasscodeEditText3 when only that field is gone; the fourth field and the error
    // text are then not searched.
    missingId: {
      id = R.id.SupportPasscodeBodyText;
      TextView SupportPasscodeBodyText = ViewBindings.findChildViewById(rootView, id);
      if (SupportPasscodeBodyText == null) {
        break missingId;
      }

      id = R.id.SupportPasscodeEditText1;
      // Found as a plain View because only the nested binding needs its type; the null check must
      // come first, or the nested bind would throw its own NullPointerException carrying only the
      // message rootView.
      View SupportPasscodeEditText1 = ViewBindings.findChildViewById(rootView, id);
      if (SupportPasscodeEditText1 == null) {
        break missingId;
      }
      // PasscodeEditTextBinding.bind casts this view to EditText, so a digit field declared as
      // another widget fails with ClassCastException rather than the missing-ID error.
      PasscodeEditTextBinding binding_SupportPasscodeEditText1 = PasscodeEditTextBinding.bind(SupportPasscodeEditText1);

      id = R.id.SupportPasscodeEditText2;
      View SupportPasscodeEditText2 = ViewBindings.findChildViewById(rootView, id);
      if (SupportPasscodeEditText2 == null) {
        break missingId;
      }
      PasscodeEditTextBinding binding_SupportPasscodeEditText2 = PasscodeEditTextBinding.bind(SupportPasscodeEditText2);

      id = R.id.SupportPasscodeEditText3;
      View SupportPasscodeEditText3 = ViewBindings.findChildViewById(rootView, id);
      if (SupportPasscodeEditText3 == null) {
        break missingId;
      }
      PasscodeEditTextBinding binding_SupportPasscodeEditText3 = PasscodeEditTextBinding.bind(SupportPasscodeEditText3);

      id = R.id.SupportPasscodeEditText4;
      View SupportPasscodeEditText4 = ViewBindings.findChildViewById(rootView, id);
      if (SupportPasscodeEditText4 == null) {
        break missingId;
      }
      PasscodeEditTextBinding binding_SupportPasscodeEditText4 = PasscodeEditTextBinding.bind(SupportPasscodeEditText4);

      id = R.id.SupportPasscodeErrorText;
      TextView SupportPasscodeErrorText = ViewBindings.findChildViewById(rootView, id);
      if (SupportPasscodeErrorText == null) {
        break missingId;
      }

      // rootLayout is the same object as rootView; both rely on the root being a ScrollView.
      ScrollView rootLayout = (ScrollView) rootView;

      return new SupportPasscodeBinding((ScrollView) rootView, SupportPasscodeBodyText,
          binding_SupportPasscodeEditText1, binding_SupportPasscodeEditText2,
          binding_SupportPasscodeEditText3, binding_SupportPasscodeEditText4,
          SupportPasscodeErrorText, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
