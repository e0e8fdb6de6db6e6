/*
 * Dagger module for the VPN activity's six fragments. Each @ContributesAndroidInjector method
 * generates a subcomponent that can inject that fragment, and @FragmentScoped scopes the bindings
 * inside it. The activity's Lazy fields depend on these bindings.
 */
package io.meltavel.metashield.vpn.vpn

import dagger.Module
import dagger.android.ContributesAndroidInjector
import io.meltavel.metashield.vpn.di.FragmentScoped
import io.meltavel.metashield.vpn.purchase.PurchaseFragment
import io.meltavel.metashield.vpn.servers.ServersFragment
import io.meltavel.metashield.vpn.settings.KillSwitchFragment
import io.meltavel.metashield.vpn.settings.SettingsFragment
import io.meltavel.metashield.vpn.settings.protocol.ProtocolsFragment

@Module
internal abstract class VpnActivityModule {

    @FragmentScoped
    @ContributesAndroidInjector
    internal abstract fun provideVpnFragment(): VpnFragment

    @FragmentScoped
    @ContributesAndroidInjector
    internal abstract fun provideServersFragment(): ServersFragment

    @FragmentScoped
    @ContributesAndroidInjector
    internal abstract fun provideSettingsFragment(): SettingsFragment

    /**
     * Despite the subscriptions name, this binds PurchaseFragment, which showSubscriptionsFragment
     * displays.
     */
    @FragmentScoped
    @ContributesAndroidInjector
    internal abstract fun provideSubscriptionsFragment(): PurchaseFragment

    @FragmentScoped
    @ContributesAndroidInjector
    internal abstract fun provideKillswitchFragment(): KillSwitchFragment

    @FragmentScoped
    @ContributesAndroidInjector
    internal abstract fun provideProtocolsFragment(): ProtocolsFragment

}
