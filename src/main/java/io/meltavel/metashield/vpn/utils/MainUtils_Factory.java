/*
 * Supplies MainUtils objects to Dagger. get reads a Context and a DordeZoApi from its two
 * providers and hands them, in that order, to the MainUtils constructor through newInstance.
 */
package io.meltavel.metashield.vpn.utils;

import android.content.Context;

import dagger.internal.Factory;

import io.meltavel.metashield.vpn.network.DordeZoApi;

import javax.inject.Provider;

public final class MainUtils_Factory implements Factory<MainUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<DordeZoApi> ksApiProvider;

  public MainUtils_Factory(
      Provider<Context> contextProvider, 
      Provider<DordeZoApi> ksApiProvider) {
    this.contextProvider = contextProvider;
    this.ksApiProvider = ksApiProvider;
  }

  @Override
  public MainUtils get() {
    // Nothing is cached here: each get call reads both providers and constructs a new MainUtils.
    return newInstance(contextProvider.get(), ksApiProvider.get());
  }

  public static MainUtils_Factory create(
      Provider<Context> contextProvider, 
      Provider<DordeZoApi> ksApiProvider) {
    return new MainUtils_Factory(contextProvider, ksApiProvider);
  }

  public static MainUtils newInstance(Context context, DordeZoApi ksApi) {
    return new MainUtils(context, ksApi);
  }
}
