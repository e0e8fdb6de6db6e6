/*
 * Registers ProtocolsFragment with dagger.android. bindAndroidInjectorFactory places the
 * ProtocolsFragmentSubcomponent factory into the injector-factory map, keyed by
 * ProtocolsFragment.class, so a dispatching injector can find the subcomponent that injects that
 * fragment. Because the subcomponent is @FragmentScoped, objects bound with that scope are shared
 * only within one subcomponent instance.
 */
package io.meltavel.metashield.vpn.vpn;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import io.meltavel.metashield.vpn.di.FragmentScoped;
import io.meltavel.metashield.vpn.settings.protocol.ProtocolsFragment;

@dagger.Module(subcomponents = VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideProtocolsFragment$app_release {
  private VpnActivityModule_ProvideProtocolsFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(ProtocolsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ProtocolsFragmentSubcomponent.Factory builder);

  @Subcomponent
  @FragmentScoped
  public interface ProtocolsFragmentSubcomponent extends AndroidInjector<ProtocolsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ProtocolsFragment> {}
  }
}
