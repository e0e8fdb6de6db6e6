/*
 * Dagger module that generates an activity-scoped subcomponent injector for each of the two
 * activities, each built with that activity's own module, so both activities get their fields
 * injected.
 */
package io.meltavel.metashield.vpn.di

import dagger.Module
import dagger.android.ContributesAndroidInjector
import io.meltavel.metashield.vpn.auth.SignInActivity
import io.meltavel.metashield.vpn.auth.SignInActivityModule
import io.meltavel.metashield.vpn.vpn.VpnActivity
import io.meltavel.metashield.vpn.vpn.VpnActivityModule

@Module
abstract class ActivityBindingModule {

    @ActivityScoped
    @ContributesAndroidInjector(modules = [SignInActivityModule::class])
    internal abstract fun bindSignInActivityModule(): SignInActivity

    @ActivityScoped
    @ContributesAndroidInjector(modules = [VpnActivityModule::class])
    internal abstract fun bindVpnActivityModule(): VpnActivity
}
