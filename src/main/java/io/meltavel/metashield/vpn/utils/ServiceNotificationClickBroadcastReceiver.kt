package io.meltavel.metashield.vpn.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import dagger.android.DaggerBroadcastReceiver
import io.meltavel.metashield.vpn.vpn.VpnActivity

/**
 * Receives the VPN notification's click (below API 31). The VPN screen exists only while a user is
 * signed in, so it is brought back when one of the app's tasks holds it; otherwise the sign-in
 * screen opens and signs in from the saved session.
 */
class ServiceNotificationClickBroadcastReceiver : DaggerBroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (activityManager.appTasks.any { it.taskInfo.baseActivity?.className == VpnActivity::class.java.name }) {
            NavigationManager.openVPNActivity(context, true)
        } else {
            NavigationManager.openSignInActivity(context, true)
        }
    }
}
