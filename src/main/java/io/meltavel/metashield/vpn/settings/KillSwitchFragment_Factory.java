/*
 * Supplies KillSwitchFragment instances to Dagger. get calls newInstance for a bare fragment, then
 * fills its Android injector and view-model factory from the two providers. These are the same
 * writes KillSwitchFragment_MembersInjector makes. Each get consults both providers again, so
 * instance sharing follows their bindings.
 */
package io.meltavel.metashield.vpn.settings;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import io.meltavel.metashield.vpn.base.BaseFragment_MembersInjector;
import io.meltavel.metashield.vpn.base.ViewModelFactory;

import javax.inject.Provider;

public final class KillSwitchFragment_Factory implements Factory<KillSwitchFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public KillSwitchFragment_Factory(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public KillSwitchFragment get() {
    // The object has to exist first, since both injector helpers only write fields.
    KillSwitchFragment instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static KillSwitchFragment_Factory create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new KillSwitchFragment_Factory(androidInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Gives back a fragment with no fields injected, so use get, or inject it afterwards, to have
   * both set.
   */
  public static KillSwitchFragment newInstance() {
    return new KillSwitchFragment();
  }
}
