/*
 * Binds the support_data_activity layout: a ScrollView root containing a card, four action
 * buttons, and label and value text pairs for the app version, last upload time and passive
 * settings revision. inflate creates the detached view tree and passes it to bind, which requires
 * all eleven children. bind looks them up by ID in the listed order and stops at the first missing
 * one, reporting its resource name. Otherwise it constructs the binding with every field set.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.quavatix.usagemonitor.androidui.R;

public final class SupportDataBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton complianceDataButton;

  @NonNull
  public final MaterialButton keepAliveTestsButton;

  @NonNull
  public final MaterialButton serverDiagnosticTestsButton;

  @NonNull
  public final MaterialButton settingsDataSendButton;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView appVersionLabel;

  @NonNull
  public final TextView lastUploadLabel;

  @NonNull
  public final TextView lastUploadTime;

  @NonNull
  public final TextView passiveSettingsLabel;

  @NonNull
  public final TextView passiveSettingsRevision;

  @NonNull
  public final MaterialCardView card;

  /**
   * Several IDs differ from their field names: KeepAliveTests maps to keepAliveTestsButton,
   * ServerDiagnosticTests to serverDiagnosticTestsButton and SettingsDataSendDataButton to
   * settingsDataSendButton. Each SupportData-prefixed text view drops the prefix, e.g.
   * SupportDataLastUploadTime becomes lastUploadTime.
   */
  private SupportDataBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton ComplianceDataButton, @NonNull MaterialButton KeepAliveTests,
      @NonNull MaterialButton ServerDiagnosticTests,
      @NonNull MaterialButton SettingsDataSendDataButton,
      @NonNull TextView SupportDataAppVersion, @NonNull TextView SupportDataAppVersionLabel,
      @NonNull TextView SupportDataLastUploadLabel, @NonNull TextView SupportDataLastUploadTime,
      @NonNull TextView SupportDataPassiveSettingsLabel,
      @NonNull TextView SupportDataPassiveSettingsRevision, @NonNull MaterialCardView card) {
    this.rootView = rootView;
    this.complianceDataButton = ComplianceDataButton;
    this.keepAliveTestsButton = KeepAliveTests;
    this.serverDiagnosticTestsButton = ServerDiagnosticTests;
    this.settingsDataSendButton = SettingsDataSendDataButton;
    this.appVersion = SupportDataAppVersion;
    this.appVersionLabel = SupportDataAppVersionLabel;
    this.lastUploadLabel = SupportDataLastUploadLabel;
    this.lastUploadTime = SupportDataLastUploadTime;
    this.passiveSettingsLabel = SupportDataPassiveSettingsLabel;
    this.passiveSettingsRevision = SupportDataPassiveSettingsRevision;
    this.card = card;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupportDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the following addView does, so attachToParent true demands a
    // non-null parent.
    View root = inflater.inflate(R.layout.support_data_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportDataBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // id is updated before every lookup, so at the break it still identifies the view that came
    // back null; the checks run top to bottom and the first failure ends the search.
    missingId: {
      id = R.id.ComplianceDataButton;
      MaterialButton ComplianceDataButton = ViewBindings.findChildViewById(rootView, id);
      if (ComplianceDataButton == null) {
        break missingId;
      }

      // This ID names a button without a Button suffix; the local keeps the ID's name, and only
      // the field adds the suffix.
      id = R.id.KeepAliveTests;
      MaterialButton KeepAliveTests = ViewBindings.findChildViewById(rootView, id);
      if (KeepAliveTests == null) {
        break missingId;
      }

      id = R.id.ServerDiagnosticTests;
      MaterialButton ServerDiagnosticTests = ViewBindings.findChildViewById(rootView, id);
      if (ServerDiagnosticTests == null) {
        break missingId;
      }

      id = R.id.SettingsDataSendDataButton;
      MaterialButton SettingsDataSendDataButton = ViewBindings.findChildViewById(rootView, id);
      if (SettingsDataSendDataButton == null) {
        break missingId;
      }

      // Labels and their values are separate required views, so removing a label from the layout
      // fails binding just as removing its value would.
      id = R.id.SupportDataAppVersion;
      TextView SupportDataAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (SupportDataAppVersion == null) {
        break missingId;
      }

      id = R.id.SupportDataAppVersionLabel;
      TextView SupportDataAppVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (SupportDataAppVersionLabel == null) {
        break missingId;
      }

      id = R.id.SupportDataLastUploadLabel;
      TextView SupportDataLastUploadLabel = ViewBindings.findChildViewById(rootView, id);
      if (SupportDataLastUploadLabel == null) {
        break missingId;
      }

      id = R.id.SupportDataLastUploadTime;
      TextView SupportDataLastUploadTime = ViewBindings.findChildViewById(rootView, id);
      if (SupportDataLastUploadTime == null) {
        break missingId;
      }

      id = R.id.SupportDataPassiveSettingsLabel;
      TextView SupportDataPassiveSettingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (SupportDataPassiveSettingsLabel == null) {
        break missingId;
      }

      id = R.id.SupportDataPassiveSettingsRevision;
      TextView SupportDataPassiveSettingsRevision = ViewBindings.findChildViewById(rootView, id);
      if (SupportDataPassiveSettingsRevision == null) {
        break missingId;
      }

      // The card is a descendant found by ID; the root is the ScrollView cast below.
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ScrollView.
      return new SupportDataBinding((ScrollView) rootView, ComplianceDataButton, KeepAliveTests,
          ServerDiagnosticTests, SettingsDataSendDataButton, SupportDataAppVersion,
          SupportDataAppVersionLabel, SupportDataLastUploadLabel, SupportDataLastUploadTime,
          SupportDataPassiveSettingsLabel, SupportDataPassiveSettingsRevision, card);
    }
    // getResourceName gives the full package:type/name string, so the message identifies the
    // missing view unambiguously.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
