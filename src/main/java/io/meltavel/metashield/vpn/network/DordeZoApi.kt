/*
 * Drives a VPN SDK facade for connecting, signing in and querying purchases, and keeps the session
 * state in one injected singleton. Every sign-in path (registration, login, guest, migration) ends
 * in initUserData. It refills serversList with non-VPS servers, builds currentUser and saves the
 * account's protocol list through SharedPrefManager. startVPN and setupVpnWithoutStart then choose
 * a server from currentUser, the SDK's last configured server or serversList, so the serversList
 * fallbacks need a prior successful sign-in. SDK and network calls run on Dispatchers.IO, some of
 * them under a timeout.
 */
package io.meltavel.metashield.vpn.network

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener

import io.meltavel.metashield.vpn.utils.Result
import io.meltavel.metashield.vpn.utils.SharedPrefManager
import io.meltavel.metashield.vpn.utils.models.CurrentUser
import io.meltavel.metashield.vpn.utils.models.PurchaseInfo

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import org.json.JSONObject

/**
 * One instance holds all the session fields below, and the methods read and write them directly.
 */
@Singleton
class DordeZoApi @Inject constructor(
    var sharedPrefManager: SharedPrefManager
) {

    /**
     * Null until a sign-in succeeds, and reset to null by logout; updateAccountStatus and
     * manageAndSaveAccountStatus dereference it with !! and throw NullPointerException when it is
     * null.
     */
    var currentUser: CurrentUser? = null

    /**
     * Changed only by the two flag setters and by logout; no method here reads it.
     */
    var isConnected = false

    /**
     * Written only by setConnectionStateHolder.
     */
    var connectionStateHolder = false

    var lastSelectedServerFromServerList: VPNUServer? = null
    /**
     * Kept so that removeVpnStatusListener can unregister the same instance that was added to the
     * SDK.
     */
    var listener: VpnStatusChangedListener? = null

    /**
     * Refilled by initUserData in the order serversManager returns servers, and emptied by logout.
     */
    var serversList: MutableList<VPNUServer> = mutableListOf()

    internal suspend fun startVPN() = withContext(Dispatchers.IO) {
        val vpnuConfigurator = VPNUFacade.getInstance().vpnuConfigurator
        // Server priority: the user's remembered server, then the SDK's last configured one, then
        // findOptimal.
        var serverToConnect = when {
            currentUser?.lastConfiguredServer != null -> currentUser?.lastConfiguredServer!!
            vpnuConfigurator.lastConfiguredServer != null -> vpnuConfigurator.lastConfiguredServer
            else -> findOptimal()
        }
        // A chosen server flagged isOptimal is replaced by findOptimal's result on every start, so
        // the recommended region is looked up again each time.
        if (serverToConnect.isOptimal) {
            serverToConnect = findOptimal()
        }
        // Writes the resolved server back, so the next start reuses it directly unless it is
        // flagged optimal.
        currentUser?.lastConfiguredServer = serverToConnect
        // setup() receives the negation, so a pending profile reload is requested by passing
        // false. Here the flag is left set. Only setupVpnWithoutStart clears it.
        val isReload = sharedPrefManager.isProfileReloadNeeded()
        // prepare runs before setup, and setup runs before startVpn; setupVpnWithoutStart keeps
        // the same prepare-then-setup order.
        vpnuConfigurator.prepare()
        vpnuConfigurator.setup(
            serverToConnect,
            sharedPrefManager.getVPNUProtoConfigToConnect(),
            !isReload
        )
        vpnuConfigurator.startVpn()
        VPNUFacade.getInstance().requestTransport.clearConnectionPool()
    }

    /**
     * Returns the first server whose region equals the first recommended region, or serversList[0]
     * if none matches. For example, with regions [A, B, B] and recommended B, the second server is
     * returned. Either index-0 read throws IndexOutOfBoundsException when its list is empty.
     */
    private fun findOptimal(): VPNUServer {
        val recommendedRegion = VPNUFacade.getInstance().serversManager.recommendedRegionsList[0]
        var optimalServer = serversList[0]
        for (server in serversList) {
            if (server.region == recommendedRegion) {
                optimalServer = server
                break
            }
        }
        return optimalServer
    }

    /**
     * Uses the same selection and setup as startVPN, with four differences: an isOptimal server is
     * kept as it is, the fallback is serversList[0] rather than findOptimal, nothing is started,
     * and the reload flag is cleared afterwards.
     */
    internal suspend fun setupVpnWithoutStart() = withContext(Dispatchers.IO) {
        val vpnuConfigurator = VPNUFacade.getInstance().vpnuConfigurator
        val serverToConnect = when {
            currentUser?.lastConfiguredServer != null -> currentUser?.lastConfiguredServer!!
            vpnuConfigurator.lastConfiguredServer != null -> vpnuConfigurator.lastConfiguredServer
            else -> serversList[0]
        }
        currentUser?.lastConfiguredServer = serverToConnect
        val isReload = sharedPrefManager.isProfileReloadNeeded()
        vpnuConfigurator.prepare()
        vpnuConfigurator.setup(
            serverToConnect,
            sharedPrefManager.getVPNUProtoConfigToConnect(),
            !isReload
        )
        // After this, later setups read false from isProfileReloadNeeded and pass true to setup,
        // until manageAndSaveAccountStatus sets the flag again.
        sharedPrefManager.setProfileReloadNeeded(false)
    }

    internal suspend fun stopVpn() = withContext(Dispatchers.IO) {
        VPNUFacade.getInstance().vpnuConfigurator.stopVpn()
    }

    /**
     * Calling this twice without removing in between overwrites the stored reference, so only the
     * latest listener can be removed through removeVpnStatusListener.
     */
    internal fun setVpnStatusListener(listener: VpnStatusChangedListener) {
        val vpnuConfigurator = VPNUFacade.getInstance().vpnuConfigurator
        this.listener = listener
        vpnuConfigurator.addOnStatusChangedListener(listener)
    }

    internal fun removeVpnStatusListener() {
        val vpnuConfigurator = VPNUFacade.getInstance().vpnuConfigurator
        // Passes the stored reference, which is null if no listener was set.
        vpnuConfigurator.removeOnStatusChangedListener(listener)
        listener = null
    }

    internal suspend fun getVpnStatus(): VpnStatus = withContext(Dispatchers.IO) {
        VPNUFacade.getInstance().vpnuConfigurator.vpnStatus
    }

    /**
     * Waits 500 ms, reads the status from accountManager, stores it on currentUser and returns it.
     */
    internal suspend fun updateAccountStatus() = withContext(Dispatchers.IO) {
        delay(500)
        currentUser!!.accountStatus = VPNUFacade.getInstance().accountManager.status
        currentUser!!.accountStatus
    }

    /**
     * Builds an auth request that does not use the access token and carries the email. A normal
     * response and a 402 error both come back as a Result, the 402 one with the exception
     * attached; any other error code is rethrown as a new KSException.
     */
    internal suspend fun checkIsUserExist(email: String) = withContext(Dispatchers.IO) {
        val request: KSRequest =
            VPNUFacade.getInstance().requestBuilder.buildAuthRequest(IS_USER_EXIST_ACTION_NAME)
        request.setUseAccessToken(false)
        request.putParameterObject(USER_EMAIL_PARAM_NAME, email)
        val requestTransport = VPNUFacade.getInstance().requestTransport
        try {
            val response: KSResponse = requestTransport.sendRequest(request)
            Result(response)
        } catch (e: KSException) {
            if (e.response.responseCode != 402) {
                throw KSException(null)
            }
            Result(e.response, exception = e)
        }
    }

    /**
     * Registers the user (migrating the temporary account, or creating a regular one) or authorizes
     * the user in the KS backend.
     * @return CurrentUser with all important data, about user. Or Exception.
     * @param isRegistration - whether we should register or authorize user
     * @param email - user's email.
     * @param password - user's password.
     * */
    internal suspend fun authInKsBackend(
        isRegistration: Boolean,
        email: String,
        password: String,
        isMarketingEmails: Boolean
    ) = withTimeout(REQUEST_TIMEOUT) {
        withContext(Dispatchers.IO) {
            val userInfo: KSAccountUserInfo
            userInfo = if (isRegistration) {
                try {
                    // Registration first tries to migrate the temporary account; only response
                    // code 502 falls back to registerWithLogin, and other codes propagate.
                    VPNUFacade.getInstance().authorizer.migrateFromTemporaryLogin(
                        "vpnservice.example",
                        email,
                        password,
                        isMarketingEmails
                    )
                } catch (e: KSException) {
                    if (e.response.responseCode != 502) {
                        throw (e)
                    }
                    VPNUFacade.getInstance().authorizer.registerWithLogin(
                        email,
                        password,
                        isMarketingEmails
                    )
                }
            } else {
                // A signed-in user with a different email is logged out first, which stops the VPN
                // and clears the session; the same email skips this.
                if (currentUser != null) {
                    if (currentUser!!.email != email) {
                        logout()
                    }
                }
                VPNUFacade.getInstance().authorizer.authorizeWithLogin(email, password)
            }
            initUserData(userInfo, password)
        }
    }

    /**
     * Authorizes the temporary login, and registers a new one only on response code 302. This runs
     * under a 30 s limit rather than REQUEST_TIMEOUT.
     */
    internal suspend fun authGuestInKsBackend() = withTimeout(30_000L) {
        withContext(Dispatchers.IO) {
            val userInfo: KSAccountUserInfo = try {
                VPNUFacade.getInstance().authorizer.authorizeWithTemporaryLogin("vpnservice.example")
            } catch (e: KSException) {
                if (e.response.responseCode != 302) {
                    throw e
                }
                VPNUFacade.getInstance().authorizer.registerWithTemporaryLogin(
                    "vpnservice.example",
                    null
                )
            }
            // The empty password makes initUserData mark this user as temporary.
            initUserData(userInfo, "")
        }
    }

    /**
     * Unlike registration in authInKsBackend, there is no fallback here; any KSException from
     * migration propagates.
     */
    internal suspend fun migrateToPermanentAccount(
        email: String,
        password: String,
        isMarketingEmails: Boolean
    ) = withTimeout(REQUEST_TIMEOUT) {
        withContext(Dispatchers.IO) {
            val userInfo = VPNUFacade.getInstance().authorizer.migrateFromTemporaryLogin(
                "vpnservice.example",
                email,
                password,
                isMarketingEmails
            )
            initUserData(userInfo, password)
        }
    }

    /**
     * A null status leaves currentUser and the preferences unchanged. The preferred protocol is
     * read before saveProtocolList, so the read after it can detect a change caused by the new
     * list.
     */
    private fun manageAndSaveAccountStatus(accountStatus: KSAccountStatus?) {
        if (accountStatus == null) {
            return
        }
        currentUser!!.accountStatus = accountStatus
        val isProtoAuto = sharedPrefManager.isVpnProtoAuto()
        val preferredProtoBefore = sharedPrefManager.getPreferredProtocol()
        val protoList = accountStatus.availableProtocol
        sharedPrefManager.saveProtocolList(protoList)

        // if the protocol is chosen automatically and the preferred one changed, the profile has to be reloaded.
        if (isProtoAuto && preferredProtoBefore != sharedPrefManager.getPreferredProtocol()) {
            sharedPrefManager.setProfileReloadNeeded(true)
        }
    }

    internal suspend fun forgotPassword(email: String) = withContext(Dispatchers.IO) {
        VPNUFacade.getInstance().authorizer.recoverPassword(email)
    }

    /**
     * Sends the old and new passwords as request parameters and returns the response's success
     * flag.
     */
    internal suspend fun changePass(oldPass: String, newPass: String) = withContext(Dispatchers.IO) {
        val response: KSResponse =
            VPNUFacade.getInstance().requestTransport.sendRequest(
                VPNUFacade.getInstance().requestBuilder.buildAuthRequest(
                    "changeaccountpassword",
                    HashMap<String, String?>().apply {
                        this["password"] = oldPass
                        this["newpassword"] = newPass
                    }
                )
            )
        response.isResultSuccessful
    }


    /**
     * Parses responseMessage as JSON and wraps each element of "purchases" in a PurchaseInfo,
     * keeping the order. An empty array gives an empty list, and a missing key makes getJSONArray
     * throw JSONException. optJSONObject yields null for non-object elements.
     */
    internal suspend fun getPurchases(): List<PurchaseInfo> = withTimeout(REQUEST_TIMEOUT) {
        withContext(Dispatchers.IO) {
            val trialArray = ArrayList<PurchaseInfo>()
            val requestTransport = VPNUFacade.getInstance().requestTransport
            val request: KSRequest =
                VPNUFacade.getInstance().requestBuilder.buildDordeZoAPIRequest("purchases_by_services")
            request.putParameterObject("purchase_platform", "Android")
            request.putParameterObject("product", "vpn")
            val response = requestTransport.sendRequest(request)
            val responseObject = JSONObject(response.responseMessage)
            val purchases = responseObject.getJSONArray("purchases")
            for (i in 0 until purchases.length()) {
                val purchaseInfo = PurchaseInfo(purchases.optJSONObject(i))
                trialArray.add(purchaseInfo)
            }
            trialArray
        }
    }

    /**
     * Runs after every successful sign-in. It rebuilds serversList without VPS servers, then
     * creates currentUser from the SDK's user name, the given password and the SDK's last
     * configured server. isTemporary is true exactly when the password is empty.
     */
    @Throws(KSException::class)
    private fun initUserData(
        userInfo: KSAccountUserInfo,
        password: String
    ): CurrentUser {
        VPNUFacade.getInstance().vpnuConfigurator.prepare()
        val serversManager = VPNUFacade.getInstance().serversManager
        val accountManager = VPNUFacade.getInstance().accountManager
        serversList.clear()
        for (server in serversManager.servers) {
            if (!server.isVps) {
                serversList.add(server)
            }
        }
        val accountStatus = accountManager.status
        val userEmail = userInfo.userName
        val userPass = password
        val isTemporary = userPass.isEmpty()
        val lastConfiguredServer: VPNUServer? =
            VPNUFacade.getInstance().vpnuConfigurator.lastConfiguredServer
        currentUser = CurrentUser(
            userEmail,
            userPass,
            isTemporary,
            accountStatus,
            userInfo,
            lastConfiguredServer
        )
        // Must follow the assignment above, because it writes through currentUser!!.
        manageAndSaveAccountStatus(accountStatus)

        return currentUser!!
    }

    internal fun setConnectionFlagEnabled() {
        isConnected = true
    }

    internal fun setConnectionFlagDisabled() {
        isConnected = false
    }

    internal fun setConnectionStateHolder(isConnecting: Boolean) {
        connectionStateHolder = isConnecting
    }

    /**
     * True only for a status that is neither a trial nor expired; an active trial gives false. The
     * catch turns a null currentUser or status into false.
     */
    internal fun isUserHasPurchases(): Boolean {
        return try {
            if (currentUser!!.accountStatus.isTrialPeriod) false else !currentUser!!.accountStatus.isExpired
        } catch (e: NullPointerException) {
            false
        }
    }

    /**
     * Stops the VPN before the SDK's onLogout, then clears the user, the flag and the listener.
     * Afterwards serversList is empty, so the serversList fallbacks throw until the next sign-in.
     */
    internal suspend fun logout() {
        stopVpn()
        VPNUFacade.getInstance().vpnuConfigurator.onLogout()
        currentUser = null
        isConnected = false
        removeVpnStatusListener()
        serversList.clear()
    }

    companion object {
        /**
         * Milliseconds for withTimeout; going over it throws TimeoutCancellationException out of
         * the calling method.
         */
        private const val REQUEST_TIMEOUT = 15_000L
        private const val IS_USER_EXIST_ACTION_NAME = "04161eb489"
        private const val USER_EMAIL_PARAM_NAME = "email"
    }
}
