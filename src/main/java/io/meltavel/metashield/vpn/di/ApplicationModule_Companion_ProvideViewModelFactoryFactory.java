/*
 * Supplies ViewModelFactory from a Context, a DordeZoApi and a SharedPrefManager. get() resolves
 * the three providers in argument order and passes them to the static provideViewModelFactory.
 * That method forwards to ApplicationModule.Companion and fails fast with NullPointerException on
 * a null result. No instance is kept between calls.
 */
package io.meltavel.metashield.vpn.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.meltavel.metashield.vpn.base.ViewModelFactory;
import io.meltavel.metashield.vpn.network.DordeZoApi;
import io.meltavel.metashield.vpn.utils.SharedPrefManager;

import javax.inject.Provider;

/**
 * Builds ViewModelFactory through ApplicationModule.Companion. It holds DordeZoApi and
 * SharedPrefManager, so their bindings' scopes decide whether the view models it produces share
 * those instances.
 */
public final class ApplicationModule_Companion_ProvideViewModelFactoryFactory implements Factory<ViewModelFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<DordeZoApi> ksApiProvider;

  private final Provider<SharedPrefManager> sharedPrefManagerProvider;

  public ApplicationModule_Companion_ProvideViewModelFactoryFactory(
      Provider<Context> contextProvider, Provider<DordeZoApi> ksApiProvider,
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    this.contextProvider = contextProvider;
    this.ksApiProvider = ksApiProvider;
    this.sharedPrefManagerProvider = sharedPrefManagerProvider;
  }

  @Override
  public ViewModelFactory get() {
    // All three providers are resolved on every call. An exception from any of them stops get()
    // before the module method runs.
    return provideViewModelFactory(contextProvider.get(), ksApiProvider.get(), sharedPrefManagerProvider.get());
  }

  /**
   * Stores the three providers without resolving them, so building the factory costs nothing until
   * get().
   */
  public static ApplicationModule_Companion_ProvideViewModelFactoryFactory create(
      Provider<Context> contextProvider, Provider<DordeZoApi> ksApiProvider,
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    return new ApplicationModule_Companion_ProvideViewModelFactoryFactory(contextProvider, ksApiProvider, sharedPrefManagerProvider);
  }

  public static ViewModelFactory provideViewModelFactory(Context context, DordeZoApi ksApi,
      SharedPrefManager sharedPrefManager) {
    // Static and stateless, so it can be called with values that are already resolved, with no
    // factory instance.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.Companion.provideViewModelFactory(context, ksApi, sharedPrefManager));
  }
}
