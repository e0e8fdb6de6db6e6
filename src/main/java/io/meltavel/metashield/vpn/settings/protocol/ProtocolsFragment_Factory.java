/*
 * Creates ProtocolsFragment objects for Dagger and fills them in before returning them. get builds
 * the fragment through newInstance, then sets the Android injector through the DaggerFragment
 * helper, then sets the view-model factory through the BaseFragment helper, reading each provider
 * once per call.
 */
package io.meltavel.metashield.vpn.settings.protocol;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import io.meltavel.metashield.vpn.base.BaseFragment_MembersInjector;
import io.meltavel.metashield.vpn.base.ViewModelFactory;

import javax.inject.Provider;

public final class ProtocolsFragment_Factory implements Factory<ProtocolsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ProtocolsFragment_Factory(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public ProtocolsFragment get() {
    ProtocolsFragment instance  = newInstance();
    // The fragment exists before either member is set, so the constructor must not rely on the
    // injector or the view-model factory; both are assigned only after newInstance returns.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static ProtocolsFragment_Factory create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, 
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ProtocolsFragment_Factory(androidInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Calls the constructor and nothing else, so a fragment obtained this way has no members set
   * until something injects it.
   */
  public static ProtocolsFragment newInstance() {
    return new ProtocolsFragment();
  }
}
