/*
 * Declares the binding type for the VPN screen layout: it holds final references to the layout's
 * views and the bound VpnViewModel, while a subclass supplies setModel and the binding logic. The
 * static inflate overloads build an instance from R.layout.fragment_vpn, either under a parent or
 * standalone, and the bind overloads wrap a view that is already inflated. The overloads that take
 * no component use DataBindingUtil's default component.
 */
package io.meltavel.metashield.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.meltavel.metashield.vpn.R;
import io.meltavel.metashield.vpn.utils.VpnButton;
import io.meltavel.metashield.vpn.vpn.VpnViewModel;

/**
 * Views are exposed as public final fields marked NonNull, so callers reach them directly, without
 * findViewById, for as long as this binding lives.
 */
public abstract class FragmentVpnBinding extends ViewDataBinding {
  @NonNull
  public final View accountMigrationBottomSheet;

  @NonNull
  public final View connectionStateDot;

  @NonNull
  public final View insetTopSpacer;

  @NonNull
  public final AppCompatImageView ivBackground;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final LinearLayout llConnState;

  @NonNull
  public final LinearLayout llIpView;

  @NonNull
  public final ConstraintLayout llLogoTitle;

  @NonNull
  public final RelativeLayout rlBottomExtendSign;

  @NonNull
  public final TextView tvConnectionState;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final FrameLayout vpnBottomViewBackground;

  /**
   * VpnButton is the app's own widget type, so this reference gives access to its own methods, not
   * only those of View.
   */
  @NonNull
  public final VpnButton vpnBtnMain;

  @NonNull
  public final AppCompatImageView vpnBtnPurchases;

  @NonNull
  public final AppCompatImageView vpnBtnSettings;

  @NonNull
  public final TextView vpnIp;

  @NonNull
  public final TextView vpnIpTitle;

  @NonNull
  public final ConstraintLayout vpnSelectedServer;

  @NonNull
  public final TextView vpnServerCity;

  @NonNull
  public final TextView vpnServerCountry;

  @NonNull
  public final ImageView vpnServerFlag;

  @NonNull
  public final ConstraintLayout vpnServersLayout;

  @NonNull
  public final FrameLayout vpnServersLayoutArrowDown;

  @NonNull
  public final TextView vpnServersLayoutTvChoose;

  @NonNull
  public final TextView vpnTvAppName;

  /**
   * Protected and Bindable; getModel returns it, and only a subclass's setModel changes it.
   */
  @Bindable
  protected VpnViewModel mModel;

  /**
   * _localFieldCount is passed to the base class as the number of observable fields the subclass
   * will watch; each view argument is stored unchanged.
   */
  protected FragmentVpnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View accountMigrationBottomSheet, View connectionStateDot, View insetTopSpacer,
      AppCompatImageView ivBackground, AppCompatImageView ivLogo, LinearLayout llConnState,
      LinearLayout llIpView, ConstraintLayout llLogoTitle, RelativeLayout rlBottomExtendSign,
      TextView tvConnectionState, TextView tvSelect, FrameLayout vpnBottomViewBackground,
      VpnButton vpnBtnMain, AppCompatImageView vpnBtnPurchases, AppCompatImageView vpnBtnSettings,
      TextView vpnIp, TextView vpnIpTitle, ConstraintLayout vpnSelectedServer,
      TextView vpnServerCity, TextView vpnServerCountry, ImageView vpnServerFlag,
      ConstraintLayout vpnServersLayout, FrameLayout vpnServersLayoutArrowDown,
      TextView vpnServersLayoutTvChoose, TextView vpnTvAppName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMigrationBottomSheet = accountMigrationBottomSheet;
    this.connectionStateDot = connectionStateDot;
    this.insetTopSpacer = insetTopSpacer;
    this.ivBackground = ivBackground;
    this.ivLogo = ivLogo;
    this.llConnState = llConnState;
    this.llIpView = llIpView;
    this.llLogoTitle = llLogoTitle;
    this.rlBottomExtendSign = rlBottomExtendSign;
    this.tvConnectionState = tvConnectionState;
    this.tvSelect = tvSelect;
    this.vpnBottomViewBackground = vpnBottomViewBackground;
    this.vpnBtnMain = vpnBtnMain;
    this.vpnBtnPurchases = vpnBtnPurchases;
    this.vpnBtnSettings = vpnBtnSettings;
    this.vpnIp = vpnIp;
    this.vpnIpTitle = vpnIpTitle;
    this.vpnSelectedServer = vpnSelectedServer;
    this.vpnServerCity = vpnServerCity;
    this.vpnServerCountry = vpnServerCountry;
    this.vpnServerFlag = vpnServerFlag;
    this.vpnServersLayout = vpnServersLayout;
    this.vpnServersLayoutArrowDown = vpnServersLayoutArrowDown;
    this.vpnServersLayoutTvChoose = vpnServersLayoutTvChoose;
    this.vpnTvAppName = vpnTvAppName;
  }

  /**
   * A subclass stores the model and schedules a rebind so the views reflect it.
   */
  public abstract void setModel(@Nullable VpnViewModel Model);

  @Nullable
  public VpnViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the default component set through DataBindingUtil, which may be null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates fragment_vpn under parent, attaching it only when attachToParent is true, and
    // returns the binding for the new root.
    return ViewDataBinding.<FragmentVpnBinding>inflateInternal(inflater, R.layout.fragment_vpn, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout parameters come from no container; the caller attaches the
    // root view itself.
    return ViewDataBinding.<FragmentVpnBinding>inflateInternal(inflater, R.layout.fragment_vpn, null, false, component);
  }

  public static FragmentVpnBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVpnBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view comes from fragment_vpn, since the lookup is keyed by that
    // layout id.
    return (FragmentVpnBinding)bind(component, view, R.layout.fragment_vpn);
  }
}
