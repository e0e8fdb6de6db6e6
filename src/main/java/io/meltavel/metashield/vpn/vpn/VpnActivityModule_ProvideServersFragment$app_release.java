/*
 * Registers ServersFragment with dagger.android by binding the ServersFragmentSubcomponent factory
 * into the injector-factory map under the ServersFragment class key. A dispatching injector uses
 * that key to pick the factory when a ServersFragment requests injection. Scope annotations marked
 * @FragmentScoped resolve inside that subcomponent.
 */
package io.meltavel.metashield.vpn.vpn;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import io.meltavel.metashield.vpn.di.FragmentScoped;
import io.meltavel.metashield.vpn.servers.ServersFragment;

@dagger.Module(subcomponents = VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideServersFragment$app_release {
  private VpnActivityModule_ProvideServersFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(ServersFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ServersFragmentSubcomponent.Factory builder);

  @Subcomponent
  @FragmentScoped
  public interface ServersFragmentSubcomponent extends AndroidInjector<ServersFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ServersFragment> {}
  }
}
