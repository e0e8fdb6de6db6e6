/*
 * Drives the VPN screen by turning the SDK's numeric status callbacks into three local states,
 * publishing them through LiveData, and starting, stopping or reconnecting the tunnel through
 * DordeZoApi. vpnViewSubscribed comes first: it reads the initial status and registers the
 * listener that feeds vpnStatusChanged, and onCleared removes that listener. currentVpnState is
 * the state all paths share, since onVpnBtnClick branches on it, vpnStatusChanged rewrites it and
 * updateIpOnScreen derives the connected flag from it. Network work runs in uiScope or GlobalScope
 * coroutines, so results reach the view through postValue rather than return values.
 */
package io.meltavel.metashield.vpn.vpn

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus

import io.meltavel.metashield.vpn.base.BaseViewModel
import io.meltavel.metashield.vpn.base.ViewModelFactory
import io.meltavel.metashield.vpn.network.DordeZoApi
import io.meltavel.metashield.vpn.utils.SharedPrefManager
import io.meltavel.metashield.vpn.utils.models.AccountStatusModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VpnViewModel(
        private val ksApi: DordeZoApi,
        private val sharedPrefManager: SharedPrefManager
) : BaseViewModel() {

    /**
     * Only ever carries the three VPN_* constants, never raw SDK codes, because every post sends
     * currentVpnState.
     */
    val vpnStatusChangedLiveData = MutableLiveData<Int>()
    val accountStatusChangedLiveData = MutableLiveData<AccountStatusModel>()

    val isNeedShowPurchasesScreenLiveData = MutableLiveData<Boolean>()
    val showSignInActivityLiveData = MutableLiveData<Boolean>()
    val showMigrateBottomSheetLiveData = MutableLiveData<Boolean>()
    val showSettingsNotifyDotLiveData = MutableLiveData<Boolean>()
    val showErrorLiveData = MutableLiveData<String>()

    /**
     * Acts as a debounce for repeated SDK callbacks, since the 2/3 and 7 branches only act when
     * this state actually changes.
     */
    private var currentVpnState: Int = VPN_DISCONNECTED
    private var realIP: String? = null

    companion object {
        const val VPN_DISCONNECTED = 0
        const val VPN_CONNECTING = 1
        const val VPN_CONNECTED = 2

        val LOG_TAG = "ViewModel"
    }

    fun vpnViewSubscribed() {
        uiScope.launch {
            try {
                val status = ksApi.getVpnStatus()

                // When connectionStateHolder is set, it overrides the queried status with code 2
                // so the screen starts as connecting, and clearing it makes the override happen
                // once per setting.
                if (ksApi.connectionStateHolder) {
                    vpnStatusChanged(VpnStatus(2))
                    ksApi.connectionStateHolder = false
                }
                else {
                    vpnStatusChanged(status)
                }
            }
            catch (e: Exception) {
                Log.d(LOG_TAG, "Exception - vpnViewSubscribed - getVpnStatus - ${e.message}")
            }
        }

        // The initial status and later callbacks both go through vpnStatusChanged, whose guards
        // drop repeated codes.
        ksApi.setVpnStatusListener {
            vpnStatusChanged(it)
        }

        checkLastSelectedServerFromServerList()

        checkFakeLoggedInUser()
    }

    private fun checkFakeLoggedInUser() {
        showSettingsNotifyDotLiveData.postValue(sharedPrefManager.isUserLoggedAsGuest())
    }

    fun disableMigrationSheet() {
        sharedPrefManager.setCanShowMigrationSheet(false)
    }

    /**
     * Turns off guest auto-login before asking the view to open sign-in.
     */
    fun doOnMigrate() = uiScope.launch {
        sharedPrefManager.setGuestAutoLoginAvailable(false)
        showSignInActivityLiveData.value = true
    }

    /**
     * Applies a server picked in the list only when the tunnel is not mid-connect and the pick
     * differs from the connected server. It then becomes the configured server, and the click path
     * runs with fromServerList true, which reconnects if connected or starts if disconnected.
     */
    fun checkLastSelectedServerFromServerList() {
        val lastSelectedServer = ksApi.lastSelectedServerFromServerList

        if (lastSelectedServer != null) {
            if (currentVpnState != VPN_CONNECTING) {
                if (!equalsSelectedServerWithCurrent()) {
                    val user = ksApi.currentUser!!
                    user.lastConfiguredServer = ksApi.lastSelectedServerFromServerList

                    onVpnBtnClick(true)
                }
            }
        }
    }

    private fun vpnStatusChanged(vpnStatus: VpnStatus) {
        // Expired accounts get a stop request on any code other than 1, and the code is still
        // mapped below.
        if (ksApi.currentUser!!.accountStatus.isExpired() && vpnStatus.statusCode != 1) {
            beginStopVPN()
        }

        // Raw status codes reported by the VPN SDK
        when (vpnStatus.statusCode) {
            // Maps to disconnected and refreshes account data, which in turn reposts the IP model.
            1 -> {
                currentVpnState = VPN_DISCONNECTED
                ksApi.setConnectionFlagDisabled()
                vpnStatusChangedLiveData.postValue(currentVpnState)

                reloadAccountStatus()
            }
            // Only the first of consecutive 2/3 codes acts, so 2 followed by 3 posts
            // VPN_CONNECTING once. onVpnBtnClick also feeds a synthetic 2 here to show connecting
            // before the start call returns.
            2, 3 -> {
                if (currentVpnState != VPN_CONNECTING) {
                    ksApi.setConnectionFlagDisabled()
                    currentVpnState = VPN_CONNECTING
                    vpnStatusChangedLiveData.postValue(currentVpnState)

                    updateIpOnScreen()
                }
            }
            7 -> {
                // currentVpnState becomes CONNECTED after checkLastSelectedServerFromServerList
                // runs, so that check still sees the previous state, and before updateIpOnScreen,
                // so the model posted here carries true for connected.
                if (currentVpnState != VPN_CONNECTED) {
                    reloadAccountStatus()
                    checkLastSelectedServerFromServerList()

                    ksApi.setConnectionFlagEnabled()

                    currentVpnState = VPN_CONNECTED
                    updateIpOnScreen()

                    vpnStatusChangedLiveData.postValue(currentVpnState)
                }
            }
            // These codes map to disconnected without the account refresh that code 1 triggers;
            // codes not listed leave the state untouched.
            8, 9, 10 -> {
                currentVpnState = VPN_DISCONNECTED
                ksApi.setConnectionFlagDisabled()
                vpnStatusChangedLiveData.postValue(currentVpnState)
            }
            11 -> {
                currentVpnState = VPN_DISCONNECTED
                ksApi.setConnectionFlagDisabled()
                vpnStatusChangedLiveData.postValue(currentVpnState)
            }
        }
    }

    private fun reloadAccountStatus() {
        // The IP model is reposted only after updateAccountStatus returns, so it reflects the
        // refreshed account; the returned value is only logged.
        GlobalScope.launch {
            try {
                Log.e("AAAA", "updatingAccStat")
                val accountStatusIsUpdated = ksApi.updateAccountStatus()
                Log.e("AAAA", "accStat: " + accountStatusIsUpdated)
                updateIpOnScreen()
            }
            catch (e: Exception) {
                Log.d(LOG_TAG, "Exception - VpnViewModel - vpnStatusChangedLiveData - updateIpOnScreen ${e.message}")

                if (e is KSException) {
                    // These response codes force a logout
                    when (e.response.responseCode) {
                        302, 323, 2500 -> doOnLogOut()
                    }
                }
            }
        }
    }

    /**
     * Clears the saved password, resets ViewModelFactory and logs out on the IO dispatcher; the
     * finally block opens sign-in even if any of those steps throws.
     */
    fun doOnLogOut() = uiScope.launch {
        try {
            withContext(Dispatchers.IO) {
                sharedPrefManager.savePassword("")

                ViewModelFactory.clear()

                ksApi.logout()
            }
        }
        catch (e: Exception) {
            Log.d("SettingsViewModel", "SettingsViewModel - Error - doOnLogOut - ${e.message}")
        }
        finally {
            showSignInActivityLiveData.value = true
        }
    }

    fun onVpnBtnClick() {
        onVpnBtnClick(false)
    }

    /**
     * Expired accounts get the purchase screen and lose any pending pick. Otherwise disconnected
     * starts after showing connecting, connecting cancels by stopping, and connected stops unless
     * this is a list pick with a pending server, which reconnects.
     */
    private fun onVpnBtnClick(fromServerList: Boolean) {
        val user = ksApi.currentUser!!

        if (user.accountStatus.isExpired()) {
            isNeedShowPurchasesScreenLiveData.postValue(true)
            ksApi.lastSelectedServerFromServerList = null

            return
        }

        when (currentVpnState) {
            VPN_DISCONNECTED -> {
                vpnStatusChanged(VpnStatus(2))

                beginStartedVPN()
            }

            VPN_CONNECTING -> {
                beginStopVPN()
            }

            VPN_CONNECTED -> {
                if (ksApi.lastSelectedServerFromServerList != null && fromServerList) {
                    reconnectServer()
                }
                else {
                    beginStopVPN()
                }
            }

            else -> {}
        }

        // The pending pick is used up on every non-expired click, so a later manual click is not
        // treated as a list selection.
        ksApi.lastSelectedServerFromServerList = null
    }

    /**
     * Stop and start run in order inside one coroutine; the check before launching returns early
     * when no pick is pending.
     */
    private fun reconnectServer() {
        ksApi.lastSelectedServerFromServerList ?: return

        GlobalScope.launch {
            try {
                ksApi.stopVpn()

                ksApi.startVPN()

                ksApi.lastSelectedServerFromServerList = null
            }
            catch (e: Exception) {
                Log.d(LOG_TAG, "Exception - VpnViewModel - reconnectServer ${e.message}")
            }
        }
    }


    /**
     * A failed start resets the state to disconnected and shows only KSException messages. The
     * migration-sheet check runs either way, and clearing its after-purchase flag makes that sheet
     * appear once; a null current user is swallowed by the NullPointerException catch.
     */
    private fun beginStartedVPN() = GlobalScope.launch {
        try {
            ksApi.startVPN()
        }
        catch (e: Exception) {
            currentVpnState = VPN_DISCONNECTED
            vpnStatusChangedLiveData.postValue(currentVpnState)

            if (e is KSException) {

                showErrorLiveData.postValue(e.message)

            }
            Log.d(LOG_TAG, "Exception - VpnViewModel - onVpnBtnClick - beginStartedVPN ${e.message}")
        }

        try {
            if (ksApi.currentUser!!.tempAccount) {
                if (sharedPrefManager.showMigrationSheetAfterPurchase() && sharedPrefManager.canShowMigrationSheet()) {
                    sharedPrefManager.setShowMigrationSheetAfterPurchase(false)
                    showMigrateBottomSheetLiveData.postValue(true)
                }
            }
        }
        catch (ignored: NullPointerException) { }
    }

    private fun beginSetupVPN() = GlobalScope.launch {
        try {
            ksApi.setupVpnWithoutStart()
        }
        catch (e: Exception) {
            Log.d(LOG_TAG, "Exception - VpnViewModel - onVpnBtnClick - beginStartedVPN ${e.message}")
        }
    }

    /**
     * After the stop, temporary accounts with purchases are offered migration when
     * canShowMigrationSheet and isThirdDisconnect both allow it.
     */
    private fun beginStopVPN() = GlobalScope.launch {
        try {
            ksApi.stopVpn()
        }
        catch (e: Exception) {
            Log.d(LOG_TAG, "Exception - VpnViewModel - onVpnBtnClick - beginStopVPN ${e.message}")
        }

        try {
            if (ksApi.currentUser!!.tempAccount) {
                if (ksApi.isUserHasPurchases() && sharedPrefManager.canShowMigrationSheet() && sharedPrefManager.isThirdDisconnect()) {
                    showMigrateBottomSheetLiveData.postValue(true)
                }
            }
        }
        catch (ignored: NullPointerException) { }
    }

    private fun getRealIP(): String = if (ksApi.currentUser!!.accountStatus.realIP.isNotEmpty()) ksApi.currentUser!!.accountStatus.realIP else ""

    private fun updateIpOnScreen() {
        // Falls back to the first entry of serversList when no server is configured, so that list
        // must not be empty then.
        val server = ksApi.currentUser!!.lastConfiguredServer ?: ksApi.serversList[0]

        // Each post builds a new model from the current account status, including time left and
        // expiry.
        accountStatusChangedLiveData.postValue(AccountStatusModel(
                getRealIP(),
                ksApi.currentUser!!.accountStatus.getServerIP(),
                server,
                currentVpnState == VPN_CONNECTED,
                ksApi.currentUser!!.accountStatus.getTimeLeftString(),
                ksApi.currentUser!!.accountStatus.isExpired()
        ))
    }

    private fun cacheRealIp() {
        if (TextUtils.isEmpty(realIP)) realIP = ksApi.currentUser!!.accountStatus.realIP
    }

    /**
     * True only when a pick is pending, the tunnel is connected and the pick equals the configured
     * server by ==, so while disconnected a pending pick always counts as different.
     */
    private fun equalsSelectedServerWithCurrent(): Boolean {
        if (ksApi.lastSelectedServerFromServerList != null && currentVpnState == VPN_CONNECTED) {
            if (ksApi.currentUser?.lastConfiguredServer == ksApi.lastSelectedServerFromServerList)
                return true
        }

        return false
    }

    /**
     * Detaches the status listener so the SDK stops calling into this cleared instance.
     */
    override fun onCleared() {
        super.onCleared()

        ksApi.removeVpnStatusListener()

        isNeedShowPurchasesScreenLiveData.value = false
        isNeedShowPurchasesScreenLiveData.value = false
    }
}
