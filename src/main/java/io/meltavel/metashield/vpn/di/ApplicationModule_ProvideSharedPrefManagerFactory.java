package io.meltavel.metashield.vpn.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.meltavel.metashield.vpn.utils.SharedPrefManager;

import javax.inject.Provider;

/**
 * Builds SharedPrefManager by calling ApplicationModule directly rather than through Companion.
 * Each get() calls the provider method again; the component wraps it in DoubleCheck.
 */
public final class ApplicationModule_ProvideSharedPrefManagerFactory implements Factory<SharedPrefManager> {
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideSharedPrefManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefManager get() {
    return provideSharedPrefManager(contextProvider.get());
  }

  public static ApplicationModule_ProvideSharedPrefManagerFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideSharedPrefManagerFactory(contextProvider);
  }

  public static SharedPrefManager provideSharedPrefManager(Context context) {
    // A null result throws NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideSharedPrefManager(context));
  }
}
