package io.meltavel.metashield.vpn.network;

import dagger.internal.Factory;

import io.meltavel.metashield.vpn.utils.SharedPrefManager;

import javax.inject.Provider;

public final class DordeZoApi_Factory implements Factory<DordeZoApi> {
  private final Provider<SharedPrefManager> sharedPrefManagerProvider;

  public DordeZoApi_Factory(Provider<SharedPrefManager> sharedPrefManagerProvider) {
    this.sharedPrefManagerProvider = sharedPrefManagerProvider;
  }

  @Override
  public DordeZoApi get() {
    // Each call asks the provider again and builds a new DordeZoApi; sharing one instance needs
    // a scope on the binding.
    return newInstance(sharedPrefManagerProvider.get());
  }

  public static DordeZoApi_Factory create(
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    return new DordeZoApi_Factory(sharedPrefManagerProvider);
  }

  /**
   * Builds without Dagger; the caller supplies the SharedPrefManager directly.
   */
  public static DordeZoApi newInstance(SharedPrefManager sharedPrefManager) {
    return new DordeZoApi(sharedPrefManager);
  }
}
