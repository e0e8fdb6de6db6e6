/*
 * Injects the two dependency fields into a KillSwitchFragment made elsewhere and never constructs
 * one itself. injectMembers fetches a value from each provider and passes it to the static helper
 * of the declaring class. Dagger's support fragment takes the Android injector and the base
 * fragment takes the view-model factory.
 */
package io.meltavel.metashield.vpn.settings;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import io.meltavel.metashield.vpn.base.BaseFragment_MembersInjector;
import io.meltavel.metashield.vpn.base.ViewModelFactory;

import javax.inject.Provider;

public final class KillSwitchFragment_MembersInjector implements MembersInjector<KillSwitchFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public KillSwitchFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Exposed as the interface, so callers need only MembersInjector.
   */
  public static MembersInjector<KillSwitchFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new KillSwitchFragment_MembersInjector(androidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(KillSwitchFragment instance) {
    // Values are fetched per call, so injecting the same fragment twice overwrites both fields.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }
}
