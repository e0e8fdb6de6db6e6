/*
 * Registers KillSwitchFragment with dagger.android. The bind method puts the
 * KillSwitchFragmentSubcomponent factory into the map of injector factories under the
 * KillSwitchFragment class key, so a dispatching injector can look it up when such a fragment asks
 * to be injected. The subcomponent carries @FragmentScoped, so bindings with that scope live in
 * one subcomponent instance.
 */
package io.meltavel.metashield.vpn.vpn;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import io.meltavel.metashield.vpn.di.FragmentScoped;
import io.meltavel.metashield.vpn.settings.KillSwitchFragment;

@dagger.Module(subcomponents = VpnActivityModule_ProvideKillswitchFragment$app_release.KillSwitchFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideKillswitchFragment$app_release {
  private VpnActivityModule_ProvideKillswitchFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(KillSwitchFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      KillSwitchFragmentSubcomponent.Factory builder);

  @Subcomponent
  @FragmentScoped
  public interface KillSwitchFragmentSubcomponent extends AndroidInjector<KillSwitchFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<KillSwitchFragment> {}
  }
}
