/*
 * Creates VpnFragment objects for Dagger. get constructs the fragment through newInstance, then
 * sets the Android injector through the DaggerFragment helper and the view-model factory through
 * the BaseFragment helper, in that order. Each get call reads both providers again, so this class
 * holds no fragment between calls.
 */
package io.meltavel.metashield.vpn.vpn;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import io.meltavel.metashield.vpn.base.BaseFragment_MembersInjector;
import io.meltavel.metashield.vpn.base.ViewModelFactory;

import javax.inject.Provider;

public final class VpnFragment_Factory implements Factory<VpnFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public VpnFragment_Factory(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public VpnFragment get() {
    VpnFragment instance  = newInstance();
    // These two assignments happen only after the constructor has finished, so nothing in the
    // VpnFragment constructor can see the injector or the view-model factory yet.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static VpnFragment_Factory create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, 
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new VpnFragment_Factory(androidInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Calls the constructor with no injection; a fragment made this way has both members unset until
   * an injector fills them.
   */
  public static VpnFragment newInstance() {
    return new VpnFragment();
  }
}
