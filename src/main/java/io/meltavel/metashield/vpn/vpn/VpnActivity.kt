/*
 * Hosts the VPN screens in one fragment container and switches between them when one of four
 * activity-scoped view models raises a boolean LiveData flag. onCreate builds the view models from
 * the injected factory and attaches the observers. On Android 13 and above it then checks,
 * explains or requests the notification permission. The VPN fragment is shown with replace. The
 * other five screens are added on top under fixed tags, which isFragmentAdded checks so the same
 * screen is not stacked twice. Some handlers set their triggering flag back to false so that a
 * re-delivered true value does not act again.
 */
package io.meltavel.metashield.vpn.vpn

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import dagger.Lazy
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseActivity
import io.meltavel.metashield.vpn.base.IActivityCallbacks
import io.meltavel.metashield.vpn.base.ViewModelFactory
import io.meltavel.metashield.vpn.purchase.PurchaseFragment
import io.meltavel.metashield.vpn.servers.ServersFragment
import io.meltavel.metashield.vpn.servers.ServersViewModel
import io.meltavel.metashield.vpn.settings.KillSwitchFragment
import io.meltavel.metashield.vpn.settings.SettingsFragment
import io.meltavel.metashield.vpn.settings.SettingsViewModel
import io.meltavel.metashield.vpn.settings.protocol.ProtocolsFragment
import io.meltavel.metashield.vpn.settings.protocol.ProtocolsViewModel
import io.meltavel.metashield.vpn.utils.NavigationManager
import javax.inject.Inject

internal class VpnActivity : BaseActivity(), IActivityCallbacks {

    /**
     * Each dagger.Lazy creates its fragment on the first get() and returns that same instance
     * afterwards, so reopening a screen reuses one fragment object.
     */
    @Inject
    internal lateinit var providerVpnFragment: Lazy<VpnFragment>

    @Inject
    internal lateinit var providerServersFragment: Lazy<ServersFragment>

    @Inject
    internal lateinit var providerSettingsFragment: Lazy<SettingsFragment>

    @Inject
    internal lateinit var providerPurchaseFragment: Lazy<PurchaseFragment>

    @Inject
    internal lateinit var providerKillswitchFragment: Lazy<KillSwitchFragment>

    @Inject
    internal lateinit var providerProtocolsFragment: Lazy<ProtocolsFragment>


    @Inject
    internal lateinit var viewModelFactory: ViewModelFactory

    private lateinit var modelServers: ServersViewModel
    private lateinit var modelVpn: VpnViewModel
    private lateinit var modelSettings: SettingsViewModel
    private lateinit var modelProtocols: ProtocolsViewModel

    override val layoutRes: Int get() {
        return R.layout.activity_sign_in
    }

    override val containerId: Int get() {
        return R.id.fragment_container
    }

    /**
     * This is the same instance that showVpnFragment uses, because both call get() on one Lazy.
     */
    override val defaultFragment: VpnFragment get() {
        return providerVpnFragment.get()
    }


    /**
     * This stays null until onCreate registers it, and the launch call below uses ?. so a null
     * launcher is a no-op.
     */
    private var requestPermissionLauncher: ActivityResultLauncher<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this activity to ViewModelProviders keeps the view models across configuration
        // changes and gives the same instances to anything else that asks with this activity.
        modelServers = ViewModelProviders.of(this, viewModelFactory)[ServersViewModel::class.java]
        modelSettings = ViewModelProviders.of(this, viewModelFactory)[SettingsViewModel::class.java]
        modelProtocols =
            ViewModelProviders.of(this, viewModelFactory)[ProtocolsViewModel::class.java]
        modelVpn = ViewModelProviders.of(this, viewModelFactory)[VpnViewModel::class.java]

        // This handler does not change fragments itself or reset the flag; it only asks the VPN
        // model to re-check the last selected server.
        modelServers.showVpnFragmentLiveData.observe(this) { need ->
            if (need) {
                modelVpn.checkLastSelectedServerFromServerList()
            }
        }
        modelSettings.showVpnFragmentLiveData.observe(this) { need ->
            if (need) {
                showVpnFragment()
            }
        }

        // A sign-in request from settings opens sign-in without the alert, while the one from the
        // VPN model below passes true.
        modelSettings.showSignInActivityLiveData.observe(this) { need ->
            if (need) {
                showSignInActivity(false)
            }
        }

        modelVpn.showSignInActivityLiveData.observe(this) { need ->
            if (need) {
                showSignInActivity(true)
            }
        }

        modelProtocols.protocolSelectedLiveData.observe(this) { need ->
            if (need) {
                refreshProtocolInSettings()
            }
        }

        // The Activity Result API requires registration before the activity is started, which is
        // why this is done in onCreate; the callback only logs the outcome.
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                Log.e("NOTIFICATION_PERMISSION", "User accepted the notifications!")
            } else {
                Log.e("NOTIFICATION_PERMISSION", "User declined the notifications!")
            }
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // whole check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(
                    this, Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED -> {
                    Log.e("NOTIFICATION_PERMISSION", "User accepted the notifications!")

                }
                // This branch is true after the user has already refused once. Instead of asking
                // again, a snackbar links to this app's system details page, which the package URI
                // built from packageName selects.
                shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {
                    // Offer a shortcut to the app's system settings page
                    Snackbar.make(findViewById(R.id.fragment_container)!!, "The user denied the notifications ):", Snackbar.LENGTH_LONG)
                        .setAction("Settings") { view ->
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply{
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                data = Uri.fromParts("package", packageName, null)
                            }
                            startActivity(intent)
                        }
                        .show()
                }
                else -> {
                    // This runs on a first request, or when the system no longer shows a
                    // rationale; the answer arrives in the callback registered above.
                    requestPermissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    /**
     * The flag is cleared first so a re-delivered true value does not trigger another refresh.
     */
    private fun refreshProtocolInSettings() {
        modelProtocols.protocolSelectedLiveData.value = false
        modelSettings.checkCurrentProtoName()
    }

    /**
     * replace removes every fragment in the container, including any screens added on top by the
     * show methods below, so only the VPN fragment remains. commitAllowingStateLoss lets this run
     * even after the state has been saved.
     */
    override fun showVpnFragment() {
        modelServers.showVpnFragmentLiveData.value = false
        supportFragmentManager.beginTransaction().replace(containerId, providerVpnFragment.get())
            .commitAllowingStateLoss()
    }

    /**
     * This is the debounce window in milliseconds, and only showServersFragment uses it. A commit
     * runs later, so isFragmentAdded can miss a pending add. For example, if a tap at 10,000 ms
     * commits, a second tap at 10,400 ms is dropped because 400 is not greater than 1000, while a
     * tap at 11,200 ms passes.
     */
    private val TIME_TO_DEBOUNCE: Int = 1000
    /**
     * Starting at 0 means the first tap always passes, since the current time is far past 1000.
     */
    private var lastClickTime: Long = 0
    override fun showServersFragment() {
        if (!isFragmentAdded("ServersFragment")) {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > TIME_TO_DEBOUNCE) {
                lastClickTime = now
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_bottom, R.anim.freeze_translation)
                    .add(containerId, providerServersFragment.get(), "ServersFragment")
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * This and the following show methods rely on the tag check alone and have no debounce.
     */
    override fun showSettingsFragment() {
        if (!isFragmentAdded("SettingsFragment")) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_bottom, R.anim.freeze_translation)
                .add(containerId, providerSettingsFragment.get(), "SettingsFragment")
                .commitAllowingStateLoss()
        }
    }

    override fun showSubscriptionsFragment() {
        if (!isFragmentAdded("PurchaseFragment")) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_bottom, R.anim.freeze_translation)
                .add(containerId, providerPurchaseFragment.get(), "PurchaseFragment")
                .commitAllowingStateLoss()
        }
    }

    override fun showKillswitchFragment() {
        if (!isFragmentAdded("KillSwitchFragment")) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_bottom, R.anim.freeze_translation)
                .add(containerId, providerKillswitchFragment.get(), "KillSwitchFragment")
                .commitAllowingStateLoss()
        }
    }

    override fun showProtocolsFragment() {
        if (!isFragmentAdded("ProtocolsFragment")) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_bottom, R.anim.freeze_translation)
                .add(containerId, providerProtocolsFragment.get(), "ProtocolsFragment")
                .commitAllowingStateLoss()
        }
    }

    /**
     * This method searches only the fragments currently attached to supportFragmentManager. Child
     * fragments and transactions not yet executed are not seen.
     */
    private fun isFragmentAdded(tag: String): Boolean {
        supportFragmentManager.fragments.forEach {
            if (it.tag == tag) {
                return true
            }
        }
        return false
    }

    /**
     * Both sign-in flags are cleared so that whichever model still holds true cannot fire again.
     * finish then removes this activity, so Back does not return to it.
     */
    private fun showSignInActivity(needToShowAlert: Boolean) {
        modelSettings.showSignInActivityLiveData.value = false
        modelVpn.showSignInActivityLiveData.value = false
        NavigationManager.openSignInActivity(needToShowAlert, this)
        finish()
    }

}
