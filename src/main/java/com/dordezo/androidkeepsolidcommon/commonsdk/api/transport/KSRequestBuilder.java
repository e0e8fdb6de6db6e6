/*
 * Holds one application's three fixed values and turns an action name into a KSDefaultRequest with
 * the common parameters set; the public methods only choose the endpoint type. Callers add
 * action-specific parameters afterwards through putParameterObject.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.SXDevAppInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds requests for one application: each carries the action, the application id, secret and
 * version, and this device's id.
 */
public class KSRequestBuilder {
    private final String applicationId;
    private final String applicationSecret;
    private final String applicationVersion;

    public KSRequestBuilder(String applicationId, String applicationSecret, String applicationVersion) {
        this.applicationId = applicationId;
        this.applicationSecret = applicationSecret;
        this.applicationVersion = applicationVersion;
    }

    /**
     * The common keys go in first, so any later parameter with the same key, such as "service",
     * replaces the value set here.
     */
    private KSRequest buildRequest(KSRequest.VPNURequestEndpointType endpointType, String action) {
        KSDefaultRequest request = new KSDefaultRequest(endpointType, action);
        request.putParameterObject("service", applicationId);
        request.putParameterObject("secret", applicationSecret);
        request.putParameterObject("app_version", applicationVersion);
        // deviceID is read on every build rather than stored with the other three values.
        request.putParameterObject("device_id", SXDevAppInfoManager.deviceID());
        return request;
    }

    public KSRequest buildAuthRequest(String action) {
        return buildRequest(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeSimplexAuth, action);
    }

    public KSRequest buildAuthRequest(String action, HashMap<String, String> params) {
        KSRequest request = buildAuthRequest(action);
        // A map entry can overwrite a common key, e.g. a "secret" entry replaces
        // applicationSecret; a null map throws NullPointerException.
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.putParameterObject(param.getKey(), param.getValue());
        }
        return request;
    }

    public KSRequest buildAPIRequest(String action) {
        return buildRequest(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeVpnuAPI, action);
    }

    /**
     * Maps to VPNURequestEndpointTypeSimplexAPI; no method here yields
     * VPNURequestEndpointTypeCustom.
     */
    public KSRequest buildDordeZoAPIRequest(String action) {
        return buildRequest(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeSimplexAPI, action);
    }
}
