/*
 * Gives the kill-switch screen typed access to its close button, top spacer and settings button,
 * creating the binding either by inflating the layout or by wrapping a view that is already
 * inflated. Every factory ends in ViewDataBinding's inflateInternal or bind, keyed by
 * R.layout.fragment_killswitch. The concrete subclass built there finds each view by id and passes
 * it to the constructor, which fills the public final fields once.
 */
package io.meltavel.metashield.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import io.meltavel.metashield.vpn.R;

/**
 * Holds the views of the fragment_killswitch layout. The layout declares no variables, so there is no model.
 */
public abstract class FragmentKillswitchBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final View insetTopSpacer;

  @NonNull
  public final MaterialButton openSettingsBtn;

  /**
   * Receives views the subclass has already cast; _localFieldCount goes to ViewDataBinding
   * unchanged and is 0 here because nothing in the layout is observed.
   */
  protected FragmentKillswitchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnClose, View insetTopSpacer, MaterialButton openSettingsBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.insetTopSpacer = insetTopSpacer;
    this.openSettingsBtn = openSettingsBtn;
  }

  @NonNull
  public static FragmentKillswitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies the app-wide default component so callers only choose the parent and whether to
    // attach.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentKillswitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentKillswitchBinding>inflateInternal(inflater, R.layout.fragment_killswitch, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentKillswitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentKillswitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root is not attached, and its layout_ attributes are not resolved
    // against any container.
    return ViewDataBinding.<FragmentKillswitchBinding>inflateInternal(inflater, R.layout.fragment_killswitch, null, false, component);
  }

  public static FragmentKillswitchBinding bind(@NonNull View view) {
    // Wraps a view that already holds the fragment_killswitch hierarchy instead of inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentKillswitchBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from fragment_killswitch; a binding for another layout would
    // fail here with ClassCastException.
    return (FragmentKillswitchBinding)bind(component, view, R.layout.fragment_killswitch);
  }
}
