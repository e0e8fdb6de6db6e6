/*
 * Declares that ServiceNotificationClickBroadcastReceiver gets a Dagger Android injector.
 * @ContributesAndroidInjector makes Dagger add a subcomponent and an injector-map entry for it.
 */
package io.meltavel.metashield.vpn.di;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

import io.meltavel.metashield.vpn.utils.ServiceNotificationClickBroadcastReceiver;

@Module
public abstract class BroadcastReceiverBindingModule {
    @ContributesAndroidInjector()
    abstract ServiceNotificationClickBroadcastReceiver provideServiceNotificationClickBroadcastReceiver();
}
