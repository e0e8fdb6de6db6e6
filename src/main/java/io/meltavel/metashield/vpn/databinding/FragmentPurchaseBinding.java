/*
 * Binds the purchase screen's close button, top spacer and product recycler to public final
 * fields, and holds a PurchaseViewModel as the layout variable. Each static factory inflates
 * fragment_purchase or wraps an existing view, and both routes end in the concrete subclass. That
 * subclass looks up each view by id and passes it to the constructor. setModel, reached directly
 * or through setVariable with BR.model, stores the model that getModel returns.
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
import io.meltavel.metashield.vpn.purchase.PurchaseViewModel;

/**
 * Holds the views of the fragment_purchase layout and the bound PurchaseViewModel.
 */
public abstract class FragmentPurchaseBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final View insetTopSpacer;

  @NonNull
  public final RecyclerView purchaseRecycler;

  /**
   * Set only through setModel and read back by getModel; no layout expression uses it, so a new
   * value triggers no rebinding.
   */
  @Bindable
  protected PurchaseViewModel mModel;

  /**
   * The subclass fills these from id slots 2, 1 and 3 in that order; the fields are assigned once
   * and never change.
   */
  protected FragmentPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnClose, View insetTopSpacer, RecyclerView purchaseRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.insetTopSpacer = insetTopSpacer;
    this.purchaseRecycler = purchaseRecycler;
  }

  /**
   * Implementations just store the argument, and null is accepted.
   */
  public abstract void setModel(@Nullable PurchaseViewModel Model);

  @Nullable
  public PurchaseViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Falls back to the default binding component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentPurchaseBinding>inflateInternal(inflater, R.layout.fragment_purchase, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: no parent is given, so the root keeps no parent-derived layout parameters
    // until the caller adds it somewhere.
    return ViewDataBinding.<FragmentPurchaseBinding>inflateInternal(inflater, R.layout.fragment_purchase, null, false, component);
  }

  public static FragmentPurchaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view inflated from fragment_purchase.
    return (FragmentPurchaseBinding)bind(component, view, R.layout.fragment_purchase);
  }
}
