/*
 * Supplies ServersFragment instances to Dagger. get creates the fragment with newInstance, then
 * writes its Android injector and view-model factory from the two stored providers. This matches
 * ServersFragment_MembersInjector step for step. Both providers are asked anew on every get, so
 * whether values are shared rests on their bindings.
 */
package io.meltavel.metashield.vpn.servers;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import io.meltavel.metashield.vpn.base.BaseFragment_MembersInjector;
import io.meltavel.metashield.vpn.base.ViewModelFactory;

import javax.inject.Provider;

public final class ServersFragment_Factory implements Factory<ServersFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ServersFragment_Factory(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public ServersFragment get() {
    // Construction comes before injection because the helpers write into an existing object.
    ServersFragment instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static ServersFragment_Factory create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ServersFragment_Factory(androidInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Yields an uninjected fragment, so anything calling it outside get has to set both fields
   * itself.
   */
  public static ServersFragment newInstance() {
    return new ServersFragment();
  }
}
