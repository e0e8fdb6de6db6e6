/*
 * Holds the SDK's shared objects for the process. prepare builds a request builder from the
 * application id, secret and version and hands it to the shared transport. It then creates the
 * authorizer, server list, account, purchase and VPN configurator managers on that transport, and
 * the getters return them. Before prepare, every getter backed by a field returns null. A second
 * prepare replaces each object with a new one, so references taken earlier still point to the old
 * objects.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api;

import android.content.Context;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultRequestTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services.VPNUAccountManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services.VPNUPurchaseManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUConfigurator;

import auth.AuthorizerImpl;
import servers.ServerListManager;

/**
 * Entry point of the SDK. prepare must run once per process before any getter is used.
 */
public class VPNUFacade {
    /**
     * Created lazily by getInstance and never cleared, so it lives for the whole process.
     */
    private static VPNUFacade mInstance = null;

    private String packageName;
    private KSRequestBuilder requestBuilder;
    private AuthorizerImpl authorizer;
    private ServerListManager serversManager;
    private VPNUAccountManager accountManager;
    private VPNUPurchaseManager purchaseManager;
    private VPNUConfigurator vpnuConfigurator;

    public static synchronized VPNUFacade getInstance() {
        if (mInstance == null) {
            mInstance = new VPNUFacade();
        }
        return mInstance;
    }

    private VPNUFacade() {
    }

    /**
     * The transport is initialised before its request builder is set (init drops per-run
     * settings), and the builder is set before the managers copy it.
     */
    public void prepare(Context context, String applicationId, String applicationSecret, String applicationVersion) {
        packageName = context.getPackageName();
        // KSPreferencesManager gets the context first; VPNUConfigurator and
        // SXDevAppInfoManager.deviceID read preferences later through the same instance.
        KSPreferencesManager.getInstance().init(context);
        KSDefaultRequestTransport transport = KSDefaultRequestTransport.getInstance();
        transport.init(context);
        requestBuilder = new KSRequestBuilder(applicationId, applicationSecret, applicationVersion);
        transport.setRequestBuilder(requestBuilder);
        // All five objects share the one transport, so each sends requests through the builder set
        // just above.
        authorizer = new AuthorizerImpl(transport);
        serversManager = new ServerListManager(transport);
        accountManager = new VPNUAccountManager(transport);
        purchaseManager = new VPNUPurchaseManager(transport);
        // VPNUConfigurator keeps only the application context of the context given here.
        vpnuConfigurator = new VPNUConfigurator(context, transport);
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Always returns the process-wide transport singleton, even before prepare, unlike the other
     * getters, which return objects made by the last prepare.
     */
    public KSDefaultRequestTransport getRequestTransport() {
        return KSDefaultRequestTransport.getInstance();
    }

    public KSRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    public AuthorizerImpl getAuthorizer() {
        return authorizer;
    }

    public ServerListManager getServersManager() {
        return serversManager;
    }

    public VPNUAccountManager getAccountManager() {
        return accountManager;
    }

    public VPNUPurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    public VPNUConfigurator getVpnuConfigurator() {
        return vpnuConfigurator;
    }
}
