package io.meltavel.metashield.vpn.vpn;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import io.meltavel.metashield.vpn.di.FragmentScoped;
import io.meltavel.metashield.vpn.settings.SettingsFragment;

/**
 * Declares a subcomponent that injects SettingsFragment. The map entry below lets the dispatching
 * Android injector find it by the fragment's class.
 */
@dagger.Module(subcomponents = VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideSettingsFragment$app_release {
  private VpnActivityModule_ProvideSettingsFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(SettingsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SettingsFragmentSubcomponent.Factory builder);

  @Subcomponent
  @FragmentScoped
  public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SettingsFragment> {}
  }
}
