/*
 * Drives the main VPN screen by getting a VpnViewModel scoped to the fragment, binding it into the
 * inflated layout and reacting to the model's LiveData streams. Those streams repaint the connect
 * button, status text and dot, IP line, selected-server block and renewal banner. Taps on the
 * server, settings and purchase controls navigate by fragment name through showFragment. The
 * migration bottom sheet slides in when the model asks for it and reports the user's choice back.
 * The model must exist before onCreateView binds it, and observers are attached before
 * vpnViewSubscribed runs, so whatever the model publishes in response is observed.
 */
package io.meltavel.metashield.vpn.vpn

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseFragment
import io.meltavel.metashield.vpn.base.IOnBackPressed
import io.meltavel.metashield.vpn.databinding.FragmentVpnBinding
import io.meltavel.metashield.vpn.utils.AnimationUtils
import io.meltavel.metashield.vpn.utils.VpnButton
import io.meltavel.metashield.vpn.utils.models.AccountStatusModel
import javax.inject.Inject

class VpnFragment @Inject constructor() : BaseFragment(), IOnBackPressed {

    /**
     * Set only in onCreateView, which is why onTopInsetSet checks isInitialized before touching
     * it.
     */
    private lateinit var binding: FragmentVpnBinding

    private lateinit var model: VpnViewModel

    override val layoutRes = R.layout.fragment_vpn

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate rather than with the view, so the same model instance outlives view
        // recreation; viewModelFactory is inherited from BaseFragment.
        model = ViewModelProviders.of(this, viewModelFactory).get(VpnViewModel::class.java)
        hideKeyboard()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentVpnBinding.inflate(inflater, container, false)
        binding.model = model
        subscribe()
        model.vpnViewSubscribed()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the top spacer tracks the current status bar inset.
        applyStatusBarSpacerHeight(binding.insetTopSpacer)
    }

    private fun subscribe() {
        // Observers use viewLifecycleOwner, so they detach when the view is destroyed and are not
        // stacked when onCreateView runs again.
        model.vpnStatusChangedLiveData.observe(viewLifecycleOwner) { vpnStatusChanged(it) }
        model.accountStatusChangedLiveData.observe(viewLifecycleOwner) { updateServerInfo(it) }
        model.isNeedShowPurchasesScreenLiveData.observe(viewLifecycleOwner) { if (it) showFragment("PurchaseFragment") }
        // showMigrateBottomSheet resets this flag to false, so a later re-observation does not
        // slide the sheet in a second time.
        model.showMigrateBottomSheetLiveData.observe(viewLifecycleOwner) { if (it) showMigrateBottomSheet() }
        // Emissions are received but ignored here.
        model.showSettingsNotifyDotLiveData.observe(viewLifecycleOwner) { }
        // The error acts as a one-shot event: after the toast the value is reset to "", and the
        // isNotEmpty check skips that reset emission, so each message toasts once rather than
        // again after view recreation.
        model.showErrorLiveData.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                showErrorToast(it)
                model.showErrorLiveData.value = ""
            }
        }
        binding.vpnSelectedServer.setOnClickListener { showFragment("ServersFragment") }
        binding.vpnBtnSettings.setOnClickListener { showFragment("SettingsFragment") }
        binding.vpnBtnPurchases.setOnClickListener { showFragment("PurchaseFragment") }
        // The !! throws if the bottom sheet layout lacks these ids.
        binding.accountMigrationBottomSheet.findViewById<MaterialButton>(R.id.migrate_btn)!!.setOnClickListener { doOnMigrate() }
        // The checkbox is read at tap time, so its state when the sheet is closed decides whether
        // the sheet is disabled.
        binding.accountMigrationBottomSheet.findViewById<ImageView>(R.id.migrate_close)!!.setOnClickListener { hideMigrateBottomSheet(binding.accountMigrationBottomSheet.findViewById<CheckBox>(R.id.migrate_dont_show_check_box)!!.isChecked) }
        binding.llIpView.setOnClickListener { copyIpToClipboard() }
    }

     private fun copyIpToClipboard() {
       // Assumes the fragment is attached to an activity when the tap arrives.
       val clipboard: ClipboardManager = getActivity()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies whatever vpnIp currently shows, which is the virtual or real IP depending on the
        // last updateServerInfo call.
        var clip: ClipData = ClipData.newPlainText("ip address", binding.vpnIp.text.toString())
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, getString(R.string.S_IP_COPIED), Toast.LENGTH_SHORT).show()
    }

    // 0 = disconnected, 1 = connecting, 2 = connected
    private fun vpnStatusChanged(vpnStatus: Int) {
        // A value matching none of the three constants leaves the screen unchanged.
        when (vpnStatus) {
            VpnViewModel.VPN_DISCONNECTED -> {
                binding.vpnBtnMain.setRealVpnState(VpnButton.State.DISCONNECTED)
                binding.vpnSelectedServer.setBackgroundResource(R.drawable.btn_stroke_primary_dark)
                binding.tvConnectionState.setText(R.string.S_STATE_OFF)
                binding.connectionStateDot.setBackgroundResource(R.drawable.red_circle)
            }
            VpnViewModel.VPN_CONNECTING -> {
                binding.vpnBtnMain.setRealVpnState(VpnButton.State.CONNECTING)
                binding.vpnSelectedServer.setBackgroundResource(R.drawable.btn_stroke_primary_dark)
                binding.tvConnectionState.setText(R.string.S_CONNECTING)
                binding.connectionStateDot.setBackgroundResource(R.drawable.orange_circle)
            }
            VpnViewModel.VPN_CONNECTED -> {
                binding.vpnBtnMain.setRealVpnState(VpnButton.State.CONNECTED)
                binding.vpnSelectedServer.setBackgroundResource(R.drawable.btn_stroke_connecnted)
                binding.tvConnectionState.setText(R.string.S_STATE_ON)
                binding.connectionStateDot.setBackgroundResource(R.drawable.orange_circle)
            }
        }
    }

    private fun updateServerInfo(accountStatusModel: AccountStatusModel) {
        // With connection enabled the label reads virtual IP and shows virtualIP; otherwise it
        // shows realIP under the real IP title.
        if (accountStatusModel.isConnectionEnabled){
            binding.vpnIpTitle.setText(activity!!.getResources().getString(R.string.S_VIRTUAL_IP))
            binding.vpnIp.setText(accountStatusModel.virtualIP)
        }else{
            binding.vpnIpTitle.setText(activity!!.getResources().getString(R.string.S_REAL_IP))
            binding.vpnIp.setText(accountStatusModel.realIP)
        }
        // With no server, a choose prompt appears and the server views become INVISIBLE, which
        // keeps their layout space.
        if (accountStatusModel.server == null) {
            binding.vpnServersLayoutTvChoose.visibility = View.VISIBLE
            binding.vpnServerFlag.visibility = View.INVISIBLE
            binding.vpnServerCountry.visibility = View.INVISIBLE
            binding.vpnServerCity.visibility = View.INVISIBLE
        } else {
            binding.vpnServersLayoutTvChoose.visibility = View.INVISIBLE
            binding.vpnServerCountry.setText(accountStatusModel.server!!.name)
            // An optimal server shows a fixed short description and a bundled icon instead of its
            // own description and remote icon.
            binding.vpnServerCity.text = if(accountStatusModel.server!!.isOptimal) getString(R.string.S_OPTIMAL_SERVER_SHORT_DESC) else accountStatusModel.server!!.description
            if(accountStatusModel.server!!.isOptimal){
                downloadOptimalImg()
            }else {
                downloadServerIcon(accountStatusModel.server!!)
            }
            binding.vpnServerFlag.visibility = View.VISIBLE
            binding.vpnServerCountry.visibility = View.VISIBLE
            binding.vpnServerCity.visibility = View.VISIBLE
        }
        // Only an expired account gets a clickable banner; otherwise the listener is cleared so
        // the hidden banner holds no handler.
        if (accountStatusModel.expired) {
            binding.rlBottomExtendSign.setOnClickListener{ showFragment("PurchaseFragment") }
            binding.rlBottomExtendSign.setVisibility(View.VISIBLE)
        } else {
            binding.rlBottomExtendSign.setOnClickListener(null)
            binding.rlBottomExtendSign.setVisibility(View.INVISIBLE)
        }
    }

    private fun downloadServerIcon(server: VPNUServer) {
        // Glide.with(this) ties the load to the fragment's lifecycle.
        Glide.with(this).load(server.iconUrl).centerCrop().fitCenter().into(binding.vpnServerFlag)
    }
    private fun downloadOptimalImg() {
        Glide.with(this).load(R.drawable.ic_optimal_server).centerCrop().fitCenter().into(binding.vpnServerFlag)
    }

    private fun showMigrateBottomSheet() {
        AnimationUtils.showSlideUp(binding.accountMigrationBottomSheet)
        // Consumes the request so it fires only once.
        model.showMigrateBottomSheetLiveData.value = false
    }

    private fun hideMigrateBottomSheet(dontShowAgain: Boolean) {
        AnimationUtils.hideSlideDown(binding.accountMigrationBottomSheet)
        // The model is told to stop showing the sheet only when the user ticked the checkbox.
        if (dontShowAgain) model.disableMigrationSheet()
    }

    private fun doOnMigrate() {
        // Passes false, so choosing to migrate never disables the sheet for later.
        hideMigrateBottomSheet(false)
        model.doOnMigrate()
    }

    override fun onBackPressed(): Boolean {
        // Returns true for every back press.
        return true
    }

    private fun showErrorToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    override fun onTopInsetSet(height: Int) {
        // The inset can arrive before onCreateView has created the binding; it is applied again in
        // onResume.
        if (this::binding.isInitialized) {
            applyStatusBarSpacerHeight(binding.insetTopSpacer)
        }
    }
    
}
