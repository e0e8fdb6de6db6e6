/*
 * Sets the two injected fields on a ServersFragment that already exists instead of building one.
 * injectMembers pulls a value from each provider and passes it to the helper of the class that
 * declares that field. The Android injector goes to the Dagger support fragment and the view-model
 * factory to the base fragment.
 */
package io.meltavel.metashield.vpn.servers;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import io.meltavel.metashield.vpn.base.BaseFragment_MembersInjector;
import io.meltavel.metashield.vpn.base.ViewModelFactory;

import javax.inject.Provider;

public final class ServersFragment_MembersInjector implements MembersInjector<ServersFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ServersFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Returning the interface keeps callers independent of this class.
   */
  public static MembersInjector<ServersFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ServersFragment_MembersInjector(androidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ServersFragment instance) {
    // Providers are queried on every call, so a repeat injection replaces both fields.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }
}
