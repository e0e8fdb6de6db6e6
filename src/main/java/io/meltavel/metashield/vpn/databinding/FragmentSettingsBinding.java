/*
 * Holds typed references to the views of the settings screen layout and to the settings view model
 * that layout binds to, so a fragment can reach its widgets without looking them up by id. A
 * caller gets an instance from one of the static inflate methods, which build a new view tree from
 * R.layout.fragment_settings, or from bind, which wraps a tree that already exists. Each of these
 * paths ends in the ViewDataBinding base class, which creates the concrete subclass. That subclass
 * passes the views to the protected constructor, which stores each one in a final field. It also
 * implements setModel, and getModel only reads back the mModel field.
 */
package io.meltavel.metashield.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.meltavel.metashield.vpn.R;
import io.meltavel.metashield.vpn.settings.SettingsViewModel;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnUnsubscribe;

  @NonNull
  public final AppCompatImageView changePasswordBackBtn;

  @NonNull
  public final MaterialButton changePasswordBtnNext;

  @NonNull
  public final TextInputEditText changePasswordConfNewPassEt;

  @NonNull
  public final TextInputLayout changePasswordConfNewPassEtLayout;

  @NonNull
  public final TextInputEditText changePasswordCurrentEt;

  @NonNull
  public final TextInputLayout changePasswordCurrentEtLayout;

  @NonNull
  public final ConstraintLayout changePasswordLayout;

  @NonNull
  public final TextView changePasswordLayoutTvTitle;

  @NonNull
  public final TextInputEditText changePasswordNewPassEt;

  @NonNull
  public final TextInputLayout changePasswordNewPassEtLayout;

  @NonNull
  public final ConstraintLayout clTempAccountView;

  @NonNull
  public final View insetTopSpacer;

  @NonNull
  public final View insetTopSpacerPassChange;

  @NonNull
  public final MaterialButton migrateBtn;

  @NonNull
  public final TextView serversTvTitle;

  @NonNull
  public final FloatingActionButton settingBtnLogout;

  @NonNull
  public final ConstraintLayout settingsAccClicker;

  /**
   * Each settings row from here on (change password, kill switch, protocols, purchase, rate us,
   * support) is exposed as four views: a ConstraintLayout container, a FrameLayout arrow and two
   * TextViews for the title and the second line.
   */
  @NonNull
  public final ConstraintLayout settingsChangePasswordClicker;

  @NonNull
  public final FrameLayout settingsChangePasswordImgArrow;

  @NonNull
  public final TextView settingsChangePasswordTvSecond;

  @NonNull
  public final TextView settingsChangePasswordTvTitle;

  @NonNull
  public final AppCompatImageView settingsClose;

  @NonNull
  public final AppCompatImageView settingsImgUser;

  @NonNull
  public final ConstraintLayout settingsKillswitchClicker;

  @NonNull
  public final FrameLayout settingsKillswitchImgArrow;

  @NonNull
  public final TextView settingsKillswitchTvSecond;

  @NonNull
  public final TextView settingsKillswitchTvTitle;

  @NonNull
  public final LinearLayout settingsLayout;

  @NonNull
  public final ConstraintLayout settingsProtocolsClicker;

  @NonNull
  public final FrameLayout settingsProtocolsImgArrow;

  @NonNull
  public final TextView settingsProtocolsTvSecond;

  @NonNull
  public final TextView settingsProtocolsTvTitle;

  @NonNull
  public final ConstraintLayout settingsPurchaseClicker;

  @NonNull
  public final FrameLayout settingsPurchaseImgArrow;

  @NonNull
  public final TextView settingsPurchaseTvSecond;

  @NonNull
  public final TextView settingsPurchaseTvTitle;

  @NonNull
  public final ConstraintLayout settingsRateUsClicker;

  @NonNull
  public final FrameLayout settingsRateUsImgArrow;

  @NonNull
  public final TextView settingsRateUsTvSecond;

  @NonNull
  public final TextView settingsRateUsTvTitle;

  @NonNull
  public final ConstraintLayout settingsSupportClicker;

  @NonNull
  public final FrameLayout settingsSupportImgArrow;

  @NonNull
  public final TextView settingsSupportTvSecond;

  @NonNull
  public final TextView settingsSupportTvTitle;

  @NonNull
  public final TextView settingsTvEmail;

  @NonNull
  public final TextView settingsTvExpires;

  @Bindable
  protected SettingsViewModel mModel;

  /**
   * Receives the root view and every child view already located by the concrete subclass.
   * _localFieldCount is handed to ViewDataBinding, which uses it to size its tracking of the
   * observable fields the layout reads.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnUnsubscribe, AppCompatImageView changePasswordBackBtn,
      MaterialButton changePasswordBtnNext, TextInputEditText changePasswordConfNewPassEt,
      TextInputLayout changePasswordConfNewPassEtLayout, TextInputEditText changePasswordCurrentEt,
      TextInputLayout changePasswordCurrentEtLayout, ConstraintLayout changePasswordLayout,
      TextView changePasswordLayoutTvTitle, TextInputEditText changePasswordNewPassEt,
      TextInputLayout changePasswordNewPassEtLayout, ConstraintLayout clTempAccountView,
      View insetTopSpacer, View insetTopSpacerPassChange, MaterialButton migrateBtn,
      TextView serversTvTitle, FloatingActionButton settingBtnLogout,
      ConstraintLayout settingsAccClicker, ConstraintLayout settingsChangePasswordClicker,
      FrameLayout settingsChangePasswordImgArrow, TextView settingsChangePasswordTvSecond,
      TextView settingsChangePasswordTvTitle, AppCompatImageView settingsClose,
      AppCompatImageView settingsImgUser, ConstraintLayout settingsKillswitchClicker,
      FrameLayout settingsKillswitchImgArrow, TextView settingsKillswitchTvSecond,
      TextView settingsKillswitchTvTitle, LinearLayout settingsLayout,
      ConstraintLayout settingsProtocolsClicker, FrameLayout settingsProtocolsImgArrow,
      TextView settingsProtocolsTvSecond, TextView settingsProtocolsTvTitle,
      ConstraintLayout settingsPurchaseClicker, FrameLayout settingsPurchaseImgArrow,
      TextView settingsPurchaseTvSecond, TextView settingsPurchaseTvTitle,
      ConstraintLayout settingsRateUsClicker, FrameLayout settingsRateUsImgArrow,
      TextView settingsRateUsTvSecond, TextView settingsRateUsTvTitle,
      ConstraintLayout settingsSupportClicker, FrameLayout settingsSupportImgArrow,
      TextView settingsSupportTvSecond, TextView settingsSupportTvTitle,
      TextView settingsTvEmail, TextView settingsTvExpires) {
    // Java requires the base class to be set up first. The assignments below only copy references
    // and do no lookups, so a wrong argument order in the caller would silently swap two views of
    // the same type.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUnsubscribe = btnUnsubscribe;
    this.changePasswordBackBtn = changePasswordBackBtn;
    this.changePasswordBtnNext = changePasswordBtnNext;
    this.changePasswordConfNewPassEt = changePasswordConfNewPassEt;
    this.changePasswordConfNewPassEtLayout = changePasswordConfNewPassEtLayout;
    this.changePasswordCurrentEt = changePasswordCurrentEt;
    this.changePasswordCurrentEtLayout = changePasswordCurrentEtLayout;
    this.changePasswordLayout = changePasswordLayout;
    this.changePasswordLayoutTvTitle = changePasswordLayoutTvTitle;
    this.changePasswordNewPassEt = changePasswordNewPassEt;
    this.changePasswordNewPassEtLayout = changePasswordNewPassEtLayout;
    this.clTempAccountView = clTempAccountView;
    this.insetTopSpacer = insetTopSpacer;
    this.insetTopSpacerPassChange = insetTopSpacerPassChange;
    this.migrateBtn = migrateBtn;
    this.serversTvTitle = serversTvTitle;
    this.settingBtnLogout = settingBtnLogout;
    this.settingsAccClicker = settingsAccClicker;
    this.settingsChangePasswordClicker = settingsChangePasswordClicker;
    this.settingsChangePasswordImgArrow = settingsChangePasswordImgArrow;
    this.settingsChangePasswordTvSecond = settingsChangePasswordTvSecond;
    this.settingsChangePasswordTvTitle = settingsChangePasswordTvTitle;
    this.settingsClose = settingsClose;
    this.settingsImgUser = settingsImgUser;
    this.settingsKillswitchClicker = settingsKillswitchClicker;
    this.settingsKillswitchImgArrow = settingsKillswitchImgArrow;
    this.settingsKillswitchTvSecond = settingsKillswitchTvSecond;
    this.settingsKillswitchTvTitle = settingsKillswitchTvTitle;
    this.settingsLayout = settingsLayout;
    this.settingsProtocolsClicker = settingsProtocolsClicker;
    this.settingsProtocolsImgArrow = settingsProtocolsImgArrow;
    this.settingsProtocolsTvSecond = settingsProtocolsTvSecond;
    this.settingsProtocolsTvTitle = settingsProtocolsTvTitle;
    this.settingsPurchaseClicker = settingsPurchaseClicker;
    this.settingsPurchaseImgArrow = settingsPurchaseImgArrow;
    this.settingsPurchaseTvSecond = settingsPurchaseTvSecond;
    this.settingsPurchaseTvTitle = settingsPurchaseTvTitle;
    this.settingsRateUsClicker = settingsRateUsClicker;
    this.settingsRateUsImgArrow = settingsRateUsImgArrow;
    this.settingsRateUsTvSecond = settingsRateUsTvSecond;
    this.settingsRateUsTvTitle = settingsRateUsTvTitle;
    this.settingsSupportClicker = settingsSupportClicker;
    this.settingsSupportImgArrow = settingsSupportImgArrow;
    this.settingsSupportTvSecond = settingsSupportTvSecond;
    this.settingsSupportTvTitle = settingsSupportTvTitle;
    this.settingsTvEmail = settingsTvEmail;
    this.settingsTvExpires = settingsTvExpires;
  }

  public abstract void setModel(@Nullable SettingsViewModel model);

  /**
   * Returns whatever the setModel implementation left in mModel, which may be null.
   */
  @Nullable
  public SettingsViewModel getModel() {
    return mModel;
  }

  /**
   * Inflates a new settings view tree with the default binding component. root supplies layout
   * parameters and, when attachToRoot is true, becomes the parent of the inflated tree, as with
   * LayoutInflater.inflate. Example: inflate(inflater, container, false) in onCreateView gives a
   * tree sized for container but not yet added to it.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit binding component, which may be null. Every inflate overload funnels into
   * inflateInternal with the fragment_settings layout id, so the base class creates the binding
   * for that layout.
   */
  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent. This matches the three-argument form with root null and attachToRoot
   * false, so the tree gets no layout parameters from a container until it is added to one.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  /**
   * Wraps a view tree that already exists, such as a view inflated elsewhere, instead of inflating
   * a new one. The view should be the root of a fragment_settings layout.
   */
  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base-class bind returns the general ViewDataBinding type, so the cast narrows it to this
    // class. The layout id tells the base class which binding to create for the view.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
