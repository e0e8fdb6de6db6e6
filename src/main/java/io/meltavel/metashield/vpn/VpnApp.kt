/*
 * Sets up the application process: on start it registers a string provider with the common SDK's
 * provider manager and then prepares the VPN SDK facade. As a DaggerApplication it also builds the
 * Dagger component, which injects the app itself and then serves as the injector for activities
 * and fragments.
 */
package io.meltavel.metashield.vpn

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.KSStringProviderManager
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import dagger.android.AndroidInjector
import dagger.android.support.DaggerApplication
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.di.AppComponent
import io.meltavel.metashield.vpn.di.DaggerAppComponent
import io.meltavel.metashield.vpn.utils.VpnStringProvider

class VpnApp : DaggerApplication() {

    override fun onCreate() {
        super.onCreate()

        KSStringProviderManager.getInstance().init(
            VpnStringProvider()
        )

        // The application id and secret come from string resources, and the last argument is a
        // fixed version string.
        VPNUFacade.getInstance().prepare(
            this,
            getString(R.string.vpnu_sdk_application_id),
            resources.getString(R.string.vpnu_sdk_application_secret),
            "1.1"
        )
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        val appComponent: AppComponent = DaggerAppComponent.builder().application(this).build()
        appComponent.inject(this)
        return appComponent
    }
}
