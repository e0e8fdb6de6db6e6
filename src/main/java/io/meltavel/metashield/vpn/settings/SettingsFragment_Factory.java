/*
 * Supplies SettingsFragment instances to Dagger. get makes a bare fragment via newInstance, then
 * sets its Android injector and view-model factory from the two providers. This is exactly what
 * SettingsFragment_MembersInjector does. Both providers are asked again on each get, so sharing
 * depends on their bindings.
 */
package io.meltavel.metashield.vpn.settings;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import io.meltavel.metashield.vpn.base.BaseFragment_MembersInjector;
import io.meltavel.metashield.vpn.base.ViewModelFactory;

import javax.inject.Provider;

public final class SettingsFragment_Factory implements Factory<SettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public SettingsFragment_Factory(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SettingsFragment get() {
    // Injection needs an existing object, which is why construction comes first.
    SettingsFragment instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static SettingsFragment_Factory create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new SettingsFragment_Factory(androidInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * The returned fragment has neither field set, so callers that bypass get must inject both.
   */
  public static SettingsFragment newInstance() {
    return new SettingsFragment();
  }
}
