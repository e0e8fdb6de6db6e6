/*
 * Registers PurchaseFragment with dagger.android. The bind method adds the
 * PurchaseFragmentSubcomponent factory to the injector-factory map, keyed by
 * PurchaseFragment.class, so a dispatching injector can build the subcomponent that injects that
 * fragment. The class is named for subscriptions, but the key and subcomponent it binds are for
 * PurchaseFragment.
 */
package io.meltavel.metashield.vpn.vpn;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import io.meltavel.metashield.vpn.di.FragmentScoped;
import io.meltavel.metashield.vpn.purchase.PurchaseFragment;

@dagger.Module(subcomponents = VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideSubscriptionsFragment$app_release {
  private VpnActivityModule_ProvideSubscriptionsFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(PurchaseFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PurchaseFragmentSubcomponent.Factory builder);

  @Subcomponent
  @FragmentScoped
  public interface PurchaseFragmentSubcomponent extends AndroidInjector<PurchaseFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PurchaseFragment> {}
  }
}
