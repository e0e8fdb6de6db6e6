/*
 * Maps the server list screen's top spacer, close button, recycler and search view onto public
 * final fields, and carries a ServersViewModel as the layout variable. The inflate overloads and
 * bind all funnel into ViewDataBinding keyed by R.layout.fragment_servers. The resulting subclass
 * resolves each view by id and passes them to the constructor. The model is stored through
 * setModel, directly or via setVariable with BR.model, and read back with getModel.
 */
package io.meltavel.metashield.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.meltavel.metashield.vpn.R;
import io.meltavel.metashield.vpn.servers.ServersViewModel;
import io.meltavel.metashield.vpn.utils.SearchView;

/**
 * Holds the views of the fragment_servers layout and the bound ServersViewModel.
 */
public abstract class FragmentServersBinding extends ViewDataBinding {
  @NonNull
  public final View insetTopSpacer;

  @NonNull
  public final AppCompatImageView serversClose;

  @NonNull
  public final RecyclerView serversRecycler;

  @NonNull
  public final SearchView serversSearchView;

  /**
   * Null until setModel runs; nothing in the layout reads it, so changing it leaves the views as
   * they are.
   */
  @Bindable
  protected ServersViewModel mModel;

  /**
   * Parameter order is not slot order: the subclass passes the recycler from slot 4 and the search
   * view from slot 3, so reordering parameters without matching those indices would swap the casts
   * and fail.
   */
  protected FragmentServersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View insetTopSpacer, AppCompatImageView serversClose, RecyclerView serversRecycler,
      SearchView serversSearchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.insetTopSpacer = insetTopSpacer;
    this.serversClose = serversClose;
    this.serversRecycler = serversRecycler;
    this.serversSearchView = serversSearchView;
  }

  /**
   * Implementations assign the value directly; null is allowed.
   */
  public abstract void setModel(@Nullable ServersViewModel Model);

  @Nullable
  public ServersViewModel getModel() {
    // Returns whatever setModel last stored.
    return mModel;
  }

  @NonNull
  public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with the default component so callers need not supply one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentServersBinding>inflateInternal(inflater, R.layout.fragment_servers, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToParent false, the root is returned unattached, and root
    // layout_ attributes are not applied.
    return ViewDataBinding.<FragmentServersBinding>inflateInternal(inflater, R.layout.fragment_servers, null, false, component);
  }

  public static FragmentServersBinding bind(@NonNull View view) {
    // Wraps a view that already holds this layout rather than inflating a new hierarchy.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentServersBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, which only succeeds for a view inflated from
    // fragment_servers.
    return (FragmentServersBinding)bind(component, view, R.layout.fragment_servers);
  }
}
