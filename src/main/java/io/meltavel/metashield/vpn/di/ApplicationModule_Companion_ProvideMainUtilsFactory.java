/*
 * Supplies MainUtils from a Context and a DordeZoApi. get() resolves both providers in that order
 * and hands them to the static provideMainUtils, which calls ApplicationModule.Companion and
 * throws on a null result. Nothing is cached here, so each get() calls the module method again.
 */
package io.meltavel.metashield.vpn.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.meltavel.metashield.vpn.network.DordeZoApi;
import io.meltavel.metashield.vpn.utils.MainUtils;

import javax.inject.Provider;

public final class ApplicationModule_Companion_ProvideMainUtilsFactory implements Factory<MainUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<DordeZoApi> ksApiProvider;

  public ApplicationModule_Companion_ProvideMainUtilsFactory(Provider<Context> contextProvider,
      Provider<DordeZoApi> ksApiProvider) {
    this.contextProvider = contextProvider;
    this.ksApiProvider = ksApiProvider;
  }

  @Override
  public MainUtils get() {
    return provideMainUtils(contextProvider.get(), ksApiProvider.get());
  }

  /**
   * Only captures the providers; nothing is resolved until get().
   */
  public static ApplicationModule_Companion_ProvideMainUtilsFactory create(
      Provider<Context> contextProvider, Provider<DordeZoApi> ksApiProvider) {
    return new ApplicationModule_Companion_ProvideMainUtilsFactory(contextProvider, ksApiProvider);
  }

  public static MainUtils provideMainUtils(Context context, DordeZoApi ksApi) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.Companion.provideMainUtils(context, ksApi));
  }
}
