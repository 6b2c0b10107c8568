/*
 * Wraps an existing view, such as a passcode digit field found by SupportPasscodeBinding, and
 * exposes it as editText; there is no inflate method.
 */
package com.quavatix.usagemonitor.androidui.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

/**
 * A view binding whose root view is a single EditText.
 */
public final class PasscodeEditTextBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText editText;

  private PasscodeEditTextBinding(@NonNull EditText rootView, @NonNull EditText editText) {
    this.rootView = rootView;
    this.editText = editText;
  }

  @NonNull
  public static PasscodeEditTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and editText end up as the same object; a view that is not an EditText fails this
    // cast.
    EditText editText = (EditText) rootView;

    return new PasscodeEditTextBinding((EditText) rootView, editText);
  }
}
