/*
 * Reports whether the app counts as launched: DordeZoApi must have a current user and a running
 * task must have VpnActivity as its base activity. The user check runs first, so the task scan is
 * skipped when no user is set.
 */
package io.meltavel.metashield.vpn.utils

import android.app.ActivityManager
import android.content.Context

import io.meltavel.metashield.vpn.network.DordeZoApi
import io.meltavel.metashield.vpn.vpn.VpnActivity

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MainUtils @Inject constructor(private val context: Context, private val ksApi: DordeZoApi) {

    internal fun isAppLaunched(): Boolean {
        return ksApi.currentUser != null && isVpnActivityLoaded()
    }

    private fun isVpnActivityLoaded(): Boolean {
        val activityManager: ActivityManager = context.applicationContext
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only up to 10 tasks are checked; since Android 5.0 this call returns just the caller's
        // own tasks.
        val recentTasks: List<ActivityManager.RunningTaskInfo> = activityManager.getRunningTasks(10)

        var isActivityExisting = false
        for (i in recentTasks.indices) {
            // Class names are compared ignoring case; a null baseActivity yields a null name,
            // which compares false.
            if (recentTasks[i].baseActivity?.className.equals(VpnActivity::class.java.name,true)) {
                isActivityExisting = true
                break
            }
        }
        return isActivityExisting
    }
}
