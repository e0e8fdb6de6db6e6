/*
 * Puts a factory for ServiceNotificationClickBroadcastReceiver injectors into Dagger's class-keyed
 * injector map. The @Binds method exposes the subcomponent's Factory as that map entry. The
 * subcomponent declares no modules and no scope, so it sees only what its parent component
 * provides and keeps no scoped instances of its own.
 */
package io.meltavel.metashield.vpn.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import io.meltavel.metashield.vpn.utils.ServiceNotificationClickBroadcastReceiver;

@Module(subcomponents =
        BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver.ServiceNotificationClickBroadcastReceiverSubcomponent.class
)
public abstract class BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver {
  private BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver() {}

  @Binds
  @IntoMap
  @ClassKey(
      ServiceNotificationClickBroadcastReceiver.class
  )
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ServiceNotificationClickBroadcastReceiverSubcomponent.Factory builder);

  @Subcomponent
  public interface ServiceNotificationClickBroadcastReceiverSubcomponent extends AndroidInjector<ServiceNotificationClickBroadcastReceiver> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<ServiceNotificationClickBroadcastReceiver> {}
  }
}
