/*
 * Registers an injector factory for VpnActivity. The @Binds method places the subcomponent's
 * Factory in Dagger's class-keyed injector map, and the subcomponent builds its graph from
 * VpnActivityModule. @ActivityScoped bindings there are shared only within one subcomponent
 * instance.
 */
package io.meltavel.metashield.vpn.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import io.meltavel.metashield.vpn.vpn.VpnActivity;
import io.meltavel.metashield.vpn.vpn.VpnActivityModule;

@Module(subcomponents =
        ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent.class
)
public abstract class ActivityBindingModule_BindVpnActivityModule$app_release {
  private ActivityBindingModule_BindVpnActivityModule$app_release() {}

  /**
   * Keyed by VpnActivity.class; only one factory per class may enter the map.
   */
  @Binds
  @IntoMap
  @ClassKey(
      VpnActivity.class
  )
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
          VpnActivitySubcomponent.Factory builder);

  @Subcomponent(
          modules = VpnActivityModule.class

  )
  @ActivityScoped
  public interface VpnActivitySubcomponent extends AndroidInjector<VpnActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<VpnActivity> {}
  }
}
