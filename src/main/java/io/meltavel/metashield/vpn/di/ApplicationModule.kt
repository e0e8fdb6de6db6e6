/*
 * Application-wide Dagger bindings: the Application becomes the Context, and one instance each of
 * the preferences manager, API client, view-model factory, message manager and MainUtils is
 * created per component and reused.
 */
package io.meltavel.metashield.vpn.di

import android.app.Application
import android.content.Context
import dagger.Binds
import dagger.Module
import dagger.Provides
import io.meltavel.metashield.vpn.base.ViewModelFactory
import io.meltavel.metashield.vpn.network.DordeZoApi
import io.meltavel.metashield.vpn.utils.MainUtils
import io.meltavel.metashield.vpn.utils.SharedPrefManager
import io.meltavel.metashield.vpn.utils.ShowMsgManager
import javax.inject.Singleton

@Module
abstract class ApplicationModule {
    /**
     * Every Context injected through this graph is therefore the Application given to the
     * component builder, not an Activity.
     */
    @Binds
    internal abstract fun bindContext(application: Application): Context

    @Module
    companion object {
        @Provides
        @Singleton
        @JvmStatic
        fun provideSharedPrefManager(context: Context)
            : SharedPrefManager = SharedPrefManager(context)

        @Provides
        @Singleton
        @JvmStatic
        fun provideViewModelFactory(
            context: Context, ksApi: DordeZoApi,
            sharedPrefManager: SharedPrefManager
        ): ViewModelFactory {
            return ViewModelFactory(context, ksApi, sharedPrefManager)
        }

        @Provides
        @Singleton
        @JvmStatic
        fun provideShowMsgManager(context: Context): ShowMsgManager = ShowMsgManager(context)

        /**
         * Being singletons, DordeZoApi and SharedPrefManager are shared by the ViewModelFactory,
         * MainUtils and every other consumer.
         */
        @Provides
        @Singleton
        @JvmStatic
        fun provideDordeZoApi(sharedPrefManager: SharedPrefManager): DordeZoApi =
            DordeZoApi(sharedPrefManager)

        /**
         * Return type is inferred as MainUtils; it receives the same singleton API instance as the
         * view-model factory.
         */
        @Provides
        @Singleton
        @JvmStatic
        fun provideMainUtils(
            context: Context,
            ksApi: DordeZoApi
        ) = MainUtils(context, ksApi)
    }
}
