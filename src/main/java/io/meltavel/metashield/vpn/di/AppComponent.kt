/*
 * Root singleton Dagger graph that joins the application, activity and broadcast-receiver binding
 * modules with the support injection module; its builder takes the Application instance, which
 * ApplicationModule then serves as the Context.
 */
package io.meltavel.metashield.vpn.di

import android.app.Application
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import dagger.android.support.DaggerApplication
import io.meltavel.metashield.vpn.VpnApp
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        ApplicationModule::class,
        ActivityBindingModule::class,
        BroadcastReceiverBindingModule::class,
        AndroidSupportInjectionModule::class
    ]
)

interface AppComponent : AndroidInjector<DaggerApplication> {
    /**
     * Typed injection entry point for VpnApp.
     */
    fun inject(application: VpnApp)
    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder
        fun build(): AppComponent
    }

    override fun inject(instance: DaggerApplication)
}
