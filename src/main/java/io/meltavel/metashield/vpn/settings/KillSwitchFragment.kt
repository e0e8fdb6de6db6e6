/*
 * Shows a screen that sends the user to the system VPN settings, where Always-On mode is switched
 * on. onCreate obtains the view model through the injected factory. onCreateView inflates the
 * binding and then wires the close and settings buttons, so the binding must exist before
 * subscribe runs. Closing goes through the activity's own back handling.
 */
package io.meltavel.metashield.vpn.settings

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseFragment
import io.meltavel.metashield.vpn.base.IOnBackPressed
import io.meltavel.metashield.vpn.databinding.FragmentKillswitchBinding
import javax.inject.Inject

/**
 * Fragment to turn on "Always On" mode for the VPN.
 * Leads the user to the device VPN settings where the mode is turned on.
 */
class KillSwitchFragment @Inject constructor(): BaseFragment(), IOnBackPressed {

    override val layoutRes: Int get() = R.layout.fragment_killswitch

    private lateinit var binding : FragmentKillswitchBinding
    private lateinit var model: KillSwitchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched in onCreate rather than per view, so the provider keeps one model for the
        // fragment across view recreation.
        model = ViewModelProviders.of(this, viewModelFactory).get(KillSwitchViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentKillswitchBinding.inflate(inflater, container, false)
        subscribe()
        return binding.root
    }

    private fun openSettingsScreen() {
        // Settings.ACTION_VPN_SETTINGS opens the system VPN list, where Always-On is turned on for
        // a VPN app.
        val intent = Intent(Settings.ACTION_VPN_SETTINGS)
        startActivityForResult(intent, 0)
    }

    private fun subscribe() {
        applyStatusBarSpacerHeight(binding.insetTopSpacer)
        binding.btnClose.setOnClickListener {
            activity?.onBackPressed()
        }
        binding.openSettingsBtn.setOnClickListener {
            // Open settings screen only if SDK >= 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Below API 24 (Android N) the tap is ignored, since Always-On VPN first appeared
                // in that release.
                openSettingsScreen()
            }
        }

    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
