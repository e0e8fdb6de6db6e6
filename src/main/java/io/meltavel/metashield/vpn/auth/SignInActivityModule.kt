/*
 * Dagger module that generates a fragment-scoped injector for SignInFragment.
 */
package io.meltavel.metashield.vpn.auth

import dagger.Module
import dagger.android.ContributesAndroidInjector
import io.meltavel.metashield.vpn.di.FragmentScoped

@Module
abstract class SignInActivityModule {

    @FragmentScoped
    @ContributesAndroidInjector()
    internal abstract fun provideSignInFragment(): SignInFragment
}
