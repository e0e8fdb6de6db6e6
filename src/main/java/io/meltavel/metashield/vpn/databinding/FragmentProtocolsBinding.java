/*
 * Exposes the protocols screen's close button, top spacer, four protocol block containers and
 * recycler as public final fields, and carries a ProtocolsViewModel as the layout variable. The
 * static factories either inflate fragment_protocols or wrap an inflated view. The concrete
 * subclass they create finds each view by id and hands it to the constructor. The model arrives
 * through setModel, called directly or reached via setVariable with BR.model, and getModel hands
 * back whatever was last stored.
 */
package io.meltavel.metashield.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.meltavel.metashield.vpn.R;
import io.meltavel.metashield.vpn.settings.protocol.ProtocolsViewModel;

/**
 * Holds the views of the fragment_protocols layout and the bound ProtocolsViewModel.
 */
public abstract class FragmentProtocolsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final View insetTopSpacer;

  @NonNull
  public final LinearLayout llIkeProtoBlock;

  @NonNull
  public final LinearLayout llOvpnProtoBlock;

  @NonNull
  public final LinearLayout llWireguardProtoBlock;

  @NonNull
  public final LinearLayout llWiseProtoBlock;

  @NonNull
  public final RecyclerView protocolsRecycler;

  /**
   * Written only through setModel; it stays null until a model is set, and because no layout
   * expression reads it, replacing it updates no view.
   */
  @Bindable
  protected ProtocolsViewModel mModel;

  /**
   * Arguments follow field order, not id slots: the subclass passes the ike block from slot 6,
   * ovpn from 5, wireguard from 7, wise from 4 and the recycler from 3.
   */
  protected FragmentProtocolsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnClose, View insetTopSpacer, LinearLayout llIkeProtoBlock,
      LinearLayout llOvpnProtoBlock, LinearLayout llWireguardProtoBlock,
      LinearLayout llWiseProtoBlock, RecyclerView protocolsRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.insetTopSpacer = insetTopSpacer;
    this.llIkeProtoBlock = llIkeProtoBlock;
    this.llOvpnProtoBlock = llOvpnProtoBlock;
    this.llWireguardProtoBlock = llWireguardProtoBlock;
    this.llWiseProtoBlock = llWiseProtoBlock;
    this.protocolsRecycler = protocolsRecycler;
  }

  /**
   * The subclass simply assigns the field, so passing null clears the model.
   */
  public abstract void setModel(@Nullable ProtocolsViewModel Model);

  @Nullable
  public ProtocolsViewModel getModel() {
    // Returns null until a model has been set.
    return mModel;
  }

  @NonNull
  public static FragmentProtocolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the default component, so the deprecated overload below does the work.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProtocolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentProtocolsBinding>inflateInternal(inflater, R.layout.fragment_protocols, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentProtocolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProtocolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must attach the root and the XML layout parameters
    // on the root are not applied.
    return ViewDataBinding.<FragmentProtocolsBinding>inflateInternal(inflater, R.layout.fragment_protocols, null, false, component);
  }

  public static FragmentProtocolsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProtocolsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_protocols; a binding of another layout
    // type fails with ClassCastException.
    return (FragmentProtocolsBinding)bind(component, view, R.layout.fragment_protocols);
  }
}
