/*
 * Gets the signed-in account's status. It builds an authorised "userinfo" request with the
 * transport's request builder, sends it, and turns the "userinfo" object of the reply JSON into a
 * KSAccountStatus.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class VPNUAccountManager {
    private final KSTransport transport;

    public VPNUAccountManager(KSTransport transport) {
        this.transport = transport;
    }

    /**
     * Asks the server for the signed-in account's "userinfo".
     */
    public KSAccountStatus getStatus() throws KSException {
        KSResponse response = transport.sendRequest(transport.getRequestBuilder().buildAuthRequest("userinfo"));
        try {
            // If the reply is not JSON, lacks a "userinfo" object, or is rejected by
            // KSAccountStatus, the JSONException is rethrown as a KSException with code 1000, so
            // callers only have to handle KSException.
            return new KSAccountStatus(new JSONObject(response.getResponseMessage()).getJSONObject("userinfo"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, 1000));
        }
    }
}
