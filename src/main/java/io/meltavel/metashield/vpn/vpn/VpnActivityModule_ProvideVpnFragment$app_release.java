/*
 * Registers VpnFragment with dagger.android by putting the VpnFragmentSubcomponent factory into
 * the injector-factory map under the VpnFragment class key. That lets a dispatching injector
 * locate the right factory for a VpnFragment, and @FragmentScoped bindings live within that
 * subcomponent.
 */
package io.meltavel.metashield.vpn.vpn;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import io.meltavel.metashield.vpn.di.FragmentScoped;

@dagger.Module(subcomponents = VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideVpnFragment$app_release {
  private VpnActivityModule_ProvideVpnFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(VpnFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      VpnFragmentSubcomponent.Factory builder);

  @Subcomponent
  @FragmentScoped
  public interface VpnFragmentSubcomponent extends AndroidInjector<VpnFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VpnFragment> {}
  }
}
