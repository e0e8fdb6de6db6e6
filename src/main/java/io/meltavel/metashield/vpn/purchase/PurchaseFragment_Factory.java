/*
 * Supplies PurchaseFragment instances to Dagger. get builds a bare fragment through newInstance,
 * then sets its Android injector and its view-model factory from the two providers. These are the
 * same two writes that PurchaseFragment_MembersInjector performs. Each get asks both providers
 * again, so whether values are shared depends on how they are bound.
 */
package io.meltavel.metashield.vpn.purchase;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import io.meltavel.metashield.vpn.base.BaseFragment_MembersInjector;
import io.meltavel.metashield.vpn.base.ViewModelFactory;

import javax.inject.Provider;

public final class PurchaseFragment_Factory implements Factory<PurchaseFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public PurchaseFragment_Factory(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public PurchaseFragment get() {
    // The fragment must exist before the injector helpers can write its fields.
    PurchaseFragment instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static PurchaseFragment_Factory create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new PurchaseFragment_Factory(androidInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Returns a fragment with neither field set, so callers outside get must inject it themselves.
   */
  public static PurchaseFragment newInstance() {
    return new PurchaseFragment();
  }
}
