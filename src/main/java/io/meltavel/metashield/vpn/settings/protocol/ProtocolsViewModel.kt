/*
 * Builds and drives the list of VPN protocol choices, with an optimal item at index 0 followed by
 * one row per known protocol string in the stored protocol list. viewSubscribed fills
 * protocolItems on the IO dispatcher, recording each row's index in positionMapping, then checks
 * the active protocol and enables or disables the rows depending on auto mode. Row clicks and the
 * optimal switch go through toggleMode, which refreshes the checked and enabled state, saves the
 * chosen config and may restart the VPN. Each change republishes the same protocolItems list
 * through updateProtocolListLiveData.
 */
package io.meltavel.metashield.vpn.settings.protocol

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.MutableLiveData
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseViewModel
import io.meltavel.metashield.vpn.network.DordeZoApi
import io.meltavel.metashield.vpn.utils.SharedPrefManager
import io.meltavel.metashield.vpn.utils.recycler.AbstractRecyclerItem
import io.meltavel.metashield.vpn.utils.recycler.OptimalProtocolRecyclerItem
import io.meltavel.metashield.vpn.utils.recycler.ProtocolRecyclerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProtocolsViewModel(
    private val context: Context,
    private val ksApi: DordeZoApi,
    private val sharedPrefManager: SharedPrefManager
) : BaseViewModel() {

    //Proto list
    val plainConfig = VPNUProtoConfig(VPNUProtoConfig.ProtocolType.OVPN, VPNUProtoConfig.Transport.UNDEF)
    /**
     * Rows are matched to these configs by comparing protoString with the stored list entries, and
     * the matching config is what toggleMode saves.
     */
    val wiseTCPConfig = VPNUProtoConfig(VPNUProtoConfig.ProtocolType.WISE, VPNUProtoConfig.Transport.TCP)
    val wiseUDPConfig = VPNUProtoConfig(VPNUProtoConfig.ProtocolType.WISE, VPNUProtoConfig.Transport.UDP)
    val wiseTLSConfig = VPNUProtoConfig(VPNUProtoConfig.ProtocolType.WISE_TLS, VPNUProtoConfig.Transport.UNDEF)
    val ikev2Config = VPNUProtoConfig(VPNUProtoConfig.ProtocolType.IKEV2, VPNUProtoConfig.Transport.UDP)
    val wireguardConfig = VPNUProtoConfig(VPNUProtoConfig.ProtocolType.WIREGUARD, VPNUProtoConfig.Transport.UDP)

    //Adapter
    val updateProtocolListLiveData = MutableLiveData<MutableList<AbstractRecyclerItem>>()

    //VPN events callbacks
    val vpnRestartedLiveData = MutableLiveData<Boolean>()

    //Dynamic settings
    val hideIkeDescLiveData = MutableLiveData<Boolean>()
    val hideOvpnDescLiveData = MutableLiveData<Boolean>()
    val hideWiseDescLiveData = MutableLiveData<Boolean>()
    val hideWiseTlsDescLiveData = MutableLiveData<Boolean>()
    val hideWireGuardDescLiveData = MutableLiveData<Boolean>()
    /**
     * Set true at the end of toggleMode, including after a failed start. It is not set when the
     * chosen config equals the current one, because toggleMode returns early.
     */
    val protocolSelectedLiveData = MutableLiveData<Boolean>()

    /**
     * Index 0 holds the optimal item and every later entry is a ProtocolRecyclerItem, which the
     * casts in setModeChecked and setListEnabled rely on.
     */
    private val protocolItems: MutableList<AbstractRecyclerItem> = mutableListOf()
    private val positionMapping: HashMap<String, Int> = HashMap()
    /**
     * Compared in setListEnabled so that a call with the unchanged value does nothing and posts
     * nothing.
     */
    private var listEnabled = true
    private lateinit var optimalProtocolRecyclerItem: OptimalProtocolRecyclerItem

    /**
     * generateRecyclerItems suspends until the list is built, so the checks and enabled state
     * below apply to the fresh items.
     */
    fun viewSubscribed() {
        uiScope.launch {
            generateRecyclerItems()
            // In auto mode the preferred protocol is checked and the rows are locked. Otherwise
            // the saved current config is checked and the rows can be clicked.
            if (sharedPrefManager.isVpnProtoAuto()) {
                setModeChecked(sharedPrefManager.getPreferredProtocol().protoString)
                setListEnabled(false)
            } else {
                setModeChecked(sharedPrefManager.getCurrentVPNUProtoConfig().protoString)
                setListEnabled(true)
            }
        }
    }

    //Options list generator
    private suspend fun generateRecyclerItems() = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO, which is why the LiveData updates in this method use postValue.
        val list = sharedPrefManager.getProtocolList()
        // Cleared first so a repeated viewSubscribed does not append duplicate rows.
        protocolItems.clear()

        val isOptimalChecked: Boolean = sharedPrefManager.isVpnProtoAuto()

        optimalProtocolRecyclerItem = OptimalProtocolRecyclerItem(
            context.getString(R.string.WIN_DESKTOP_OPTIMAL),
            context.getString(R.string.S_OPTIMAL_PROTO_DESCRIPTION)
        )

        optimalProtocolRecyclerItem.isChecked = isOptimalChecked

        // The auto flag is saved before toggleMode is called. toggleMode reads it back after its
        // delay to decide whether the rows are enabled.
        optimalProtocolRecyclerItem.onCheckedChangeListener =
            CompoundButton.OnCheckedChangeListener { _, isChecked ->
                sharedPrefManager.setVpnProtoAuto(isChecked)
                toggleMode(sharedPrefManager.getPreferredProtocol())
            }

        optimalProtocolRecyclerItem.onClickListener = View.OnClickListener {}

        protocolItems.add(optimalProtocolRecyclerItem)

        for (protocol in list) {
            val protocolItem = ProtocolRecyclerItem("", "")
            // Strings matching no config hit continue, so they get no row, no positionMapping
            // entry and no description update.
            when (protocol) {
                ikev2Config.protoString -> {
                    protocolItem.protoName = context.getString(R.string.proto_ikev2)
                    protocolItem.protoDesc = context.getString(R.string.S_HIGH_SPEED_AND_PROTECTION)
                    protocolItem.onClickListener = View.OnClickListener { toggleMode(ikev2Config) }
                }
                plainConfig.protoString -> {
                    protocolItem.protoName = context.getString(R.string.proto_openvpn)
                    protocolItem.protoDesc = context.getString(R.string.S_HIGH_SPEED_AND_PROTECTION)
                    protocolItem.onClickListener = View.OnClickListener { toggleMode(plainConfig) }
                }
                wiseTCPConfig.protoString -> {
                    protocolItem.protoName = context.getString(R.string.proto_wise_tcp)
                    protocolItem.protoDesc = context.getString(R.string.S_MAX_SPEED_AND_PROTECTION)
                    protocolItem.onClickListener = View.OnClickListener { toggleMode(wiseTCPConfig) }
                }
                wiseTLSConfig.protoString -> {
                    protocolItem.protoName = context.getString(R.string.proto_wise_tls)
                    protocolItem.protoDesc = context.getString(R.string.S_MAX_SPEED_AND_PROTECTION)
                    protocolItem.onClickListener = View.OnClickListener { toggleMode(wiseTLSConfig) }
                }
                wiseUDPConfig.protoString -> {
                    protocolItem.protoName = context.getString(R.string.proto_wise_udp)
                    protocolItem.protoDesc = context.getString(R.string.S_MAX_SPEED_AND_PROTECTION)
                    protocolItem.onClickListener = View.OnClickListener { toggleMode(wiseUDPConfig) }
                }
                wireguardConfig.protoString -> {
                    protocolItem.protoName = context.getString(R.string.proto_wireguard)
                    protocolItem.protoDesc = context.getString(R.string.S_MAX_SPEED_AND_PROTECTION)
                    protocolItem.onClickListener = View.OnClickListener { toggleMode(wireguardConfig) }
                }
                else -> continue
            }

            protocolItem.isEnabled = !isOptimalChecked
            protocolItems.add(protocolItem)
            // For a stored list of [ikev2, wireguard], ikev2 maps to 1 and wireguard to 2, because
            // the optimal item already sits at 0.
            positionMapping[protocol] = protocolItems.size - 1

            // These are posted once per matched entry with values that depend only on the whole
            // list. If nothing matches, none are posted. The WISE description stays visible if
            // either the UDP or the TCP variant is present.
            hideIkeDescLiveData.postValue(!list.contains(ikev2Config.protoString))
            hideOvpnDescLiveData.postValue(!list.contains(plainConfig.protoString))
            hideWiseTlsDescLiveData.postValue(!list.contains(wiseTLSConfig.protoString))
            hideWiseDescLiveData.postValue(!list.contains(wiseUDPConfig.protoString) && !list.contains(wiseTCPConfig.protoString))
            hideWireGuardDescLiveData.postValue(!list.contains(wireguardConfig.protoString))
        }
    }

    private fun setModeChecked(proto: String) {
        val position = getPositionByProtoString(proto)
        // An unknown string gives -1, which leaves every checked state as it was, but the list is
        // still posted.
        if (position >= 0) {
            // Only protocol rows are unchecked. The optimal item at index 0 has no mapping entry
            // and keeps its own state.
            for (index in positionMapping.values) {
                (protocolItems[index] as ProtocolRecyclerItem).isChecked = false
            }
            (protocolItems[position] as ProtocolRecyclerItem).isChecked = true
        }
        updateProtocolListLiveData.postValue(protocolItems)
    }

    private fun toggleMode(protoConfig: VPNUProtoConfig) {
        uiScope.launch() {
            // The auto flag and the current config are only read after this 250 ms delay.
            delay(250)
            val isOptimal = sharedPrefManager.isVpnProtoAuto()
            setListEnabled(!isOptimal)

            setModeChecked(protoConfig.protoString)

            // Choosing the protocol that is already current only refreshes the view; nothing is
            // saved and no restart happens.
            if (sharedPrefManager.getCurrentVPNUProtoConfig() == protoConfig)
                return@launch

            // The reload flag is set before the new config is saved and before any restart is
            // attempted.
            sharedPrefManager.setProfileReloadNeeded(true)
            sharedPrefManager.saveCurrentVPNUProtoConfig(protoConfig)
            // Status code 1 skips the restart branch, so the config is saved but the VPN is not
            // started here.
            val currentStat = ksApi.getVpnStatus()
            // Status code 1 skips the VPN restart
            if (currentStat.statusCode != 1) {
                // The holder flag is set and the restart is announced before startVPN runs, so
                // observers are notified even if the start then fails.
                ksApi.connectionStateHolder = true
                vpnRestartedLiveData.postValue(true)
                try {
                    ksApi.startVPN()
                } catch (e: KSException) {
                    // A KSException is caught here: the reload flag is set again, the message is
                    // logged, and the coroutine still reaches the protocolSelectedLiveData update.
                    sharedPrefManager.setProfileReloadNeeded(true)
                    Log.d("ProtocolsVM", "Exception:" + e.response.responseMessage)
                }
            }

            // Assigned with value rather than postValue, unlike the other updates.
            protocolSelectedLiveData.value = true
        }
    }

    private fun setListEnabled(isEnabled: Boolean) {
        if (listEnabled == isEnabled)
            return
        listEnabled = isEnabled

        // Starts at 1 so the optimal item, whose switch changes the mode, stays usable while the
        // protocol rows are locked.
        for (i in 1 until protocolItems.size) {
            (protocolItems[i] as ProtocolRecyclerItem).isEnabled = isEnabled
        }
        updateProtocolListLiveData.postValue(protocolItems)
    }

    /**
     * Returns -1 when the protocol string has no row, which setModeChecked treats as nothing to
     * check.
     */
    private fun getPositionByProtoString(proto: String): Int {
        if (positionMapping.containsKey(proto).not())
            return -1
        return positionMapping[proto]!!
    }
}
