package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavatix.usagemonitor.androidui.R;

/**
 * The layout is a bare ListView, so languageList and the root are the same view.
 */
public final class PopupLanguageBinding {
  @NonNull
  private final ListView rootView;

  @NonNull
  public final ListView languageList;

  private PopupLanguageBinding(@NonNull ListView rootView, @NonNull ListView languageList) {
    this.rootView = rootView;
    this.languageList = languageList;
  }

  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLanguageBinding bind(@NonNull View rootView) {
    // Without this, a null root would pass the casts and yield a binding holding null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ListView throws ClassCastException.
    ListView languageList = (ListView) rootView;

    return new PopupLanguageBinding((ListView) rootView, languageList);
  }
}
