/*
 * Supplies DordeZoApi from a SharedPrefManager. get() resolves the stored provider and hands the
 * value to the static provideDordeZoApi, which calls the module's own static method.
 */
package io.meltavel.metashield.vpn.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.meltavel.metashield.vpn.network.DordeZoApi;
import io.meltavel.metashield.vpn.utils.SharedPrefManager;

import javax.inject.Provider;

/**
 * Builds DordeZoApi by calling ApplicationModule directly rather than through Companion. Each
 * get() calls the provider method again.
 */
public final class ApplicationModule_ProvideDordeZoApiFactory implements Factory<DordeZoApi> {
  private final Provider<SharedPrefManager> sharedPrefManagerProvider;

  public ApplicationModule_ProvideDordeZoApiFactory(
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    this.sharedPrefManagerProvider = sharedPrefManagerProvider;
  }

  @Override
  public DordeZoApi get() {
    return provideDordeZoApi(sharedPrefManagerProvider.get());
  }

  /**
   * Captures the provider only; no SharedPrefManager is obtained until get().
   */
  public static ApplicationModule_ProvideDordeZoApiFactory create(
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    return new ApplicationModule_ProvideDordeZoApiFactory(sharedPrefManagerProvider);
  }

  public static DordeZoApi provideDordeZoApi(SharedPrefManager sharedPrefManager) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException instead of
    // passing it on.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideDordeZoApi(sharedPrefManager));
  }
}
