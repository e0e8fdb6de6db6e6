/*
 * Supplies ShowMsgManager from a Context. get() resolves the context provider and passes the value
 * to the static provideShowMsgManager, which forwards to ApplicationModule.Companion.
 */
package io.meltavel.metashield.vpn.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.meltavel.metashield.vpn.utils.ShowMsgManager;

import javax.inject.Provider;

public final class ApplicationModule_Companion_ProvideShowMsgManagerFactory implements Factory<ShowMsgManager> {
  private final Provider<Context> contextProvider;

  public ApplicationModule_Companion_ProvideShowMsgManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ShowMsgManager get() {
    return provideShowMsgManager(contextProvider.get());
  }

  public static ApplicationModule_Companion_ProvideShowMsgManagerFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationModule_Companion_ProvideShowMsgManagerFactory(contextProvider);
  }

  /**
   * Static, so it can be called with an already-resolved Context. A null from the module raises
   * NullPointerException here.
   */
  public static ShowMsgManager provideShowMsgManager(Context context) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.Companion.provideShowMsgManager(context));
  }
}
