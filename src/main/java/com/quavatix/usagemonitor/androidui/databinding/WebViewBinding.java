package com.quavatix.usagemonitor.androidui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.quavatix.usagemonitor.androidui.R;

/**
 * Holds typed references to the views of accountmeter_webview_activity. The layout name differs
 * from the class name.
 */
public final class WebViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AccountMeterBannerBinding banner;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final MaterialButton helpButton;

  @NonNull
  public final MaterialButton loginHelpButton;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final TopAppBarBinding topAppBar;

  @NonNull
  public final WebView webView;

  private WebViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AccountMeterBannerBinding banner, @NonNull MaterialButton continueButton,
      @NonNull MaterialButton helpButton, @NonNull MaterialButton loginHelpButton,
      @NonNull TextView messageView, @NonNull CircularProgressIndicator progressIndicator,
      @NonNull TopAppBarBinding topAppBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.banner = banner;
    this.continueButton = continueButton;
    this.helpButton = helpButton;
    this.loginHelpButton = loginHelpButton;
    this.messageView = messageView;
    this.progressIndicator = progressIndicator;
    this.topAppBar = topAppBar;
    this.webView = webView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached by hand so that bind receives the root and not the parent.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.accountmeter_webview_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // id is set before each lookup, so a break leaves it on the first missing view.
    missingId: {
      // The included banner is found as a plain View and handed to its own binding's bind.
      id = R.id.banner;
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }
      AccountMeterBannerBinding binding_banner = AccountMeterBannerBinding.bind(banner);

      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.helpButton;
      MaterialButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.loginHelpButton;
      MaterialButton loginHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (loginHelpButton == null) {
        break missingId;
      }

      // Layout id statusText is exposed as messageView.
      id = R.id.statusText;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // The include is looked up under top_app_bar_include, not under the field name topAppBar.
      id = R.id.top_app_bar_include;
      View topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }
      TopAppBarBinding binding_topAppBar = TopAppBarBinding.bind(topAppBar);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Any other type throws ClassCastException here, after
      // every child was found.
      return new WebViewBinding((RelativeLayout) rootView, binding_banner, continueButton,
          helpButton, loginHelpButton, messageView, progressIndicator, binding_topAppBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
