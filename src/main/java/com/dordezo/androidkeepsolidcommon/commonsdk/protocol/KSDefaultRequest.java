/*
 * Keeps parameters and headers in maps and the action fixed; requests use the access token by
 * default. getParams builds a fresh map on each call, so the action and token enter only the copy
 * and never the stored parameters. clone copies both maps, so changing a copy's parameters leaves
 * the original untouched.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import android.text.TextUtils;

import com.android.volley.Request;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;

import java.util.HashMap;

/**
 * The request KSRequestBuilder makes. Its parameters, with the action and the access token, form
 * the flat body that the transport sends.
 */
public class KSDefaultRequest implements KSRequest, Cloneable {
    /**
     * Package-private and not final, unlike action, so code in this package can change it after
     * construction.
     */
    VPNURequestEndpointType endpointType;
    private final String action;
    private String customUrl;
    private String accessToken;
    private boolean useAccessToken = true;
    private boolean clearTokens = false;
    private HashMap<String, String> params = new HashMap<>();
    private HashMap<String, String> headers = new HashMap<>();

    public enum RequestMethod {
        /**
         * The only constant, holding Volley's Request.Method.POST code.
         */
        POST(Request.Method.POST);

        private final int value;

        RequestMethod(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public KSDefaultRequest(VPNURequestEndpointType endpointType, String action) {
        this.endpointType = endpointType;
        this.action = action;
    }

    @Override
    public void putParameterObject(String key, String value) {
        params.put(key, value);
    }

    @Override
    public void setUseAccessToken(boolean useAccessToken) {
        this.useAccessToken = useAccessToken;
    }

    @Override
    public void setClearTokens(boolean clearTokens) {
        this.clearTokens = clearTokens;
    }

    public VPNURequestEndpointType getEndpointType() {
        return endpointType;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public String getAction() {
        return action;
    }

    public boolean isClearTokens() {
        return clearTokens;
    }

    public boolean isUseAccessToken() {
        return useAccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * A null endpoint type or a null or empty action makes the request invalid; parameters are not
     * checked.
     */
    public boolean isValidRequest() {
        return endpointType != null && !TextUtils.isEmpty(action);
    }

    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    public HashMap<String, String> getParams() {
        HashMap<String, String> result = new HashMap<>(params);
        // A caller's own "action" parameter is replaced by the field, and "access_token" only when
        // a token is set.
        result.put("action", action);
        if (accessToken != null) {
            result.put("access_token", accessToken);
        }
        return result;
    }

    public HashMap<String, String> getHeaders() {
        // Returns the stored map, not a copy, so headers can be added in place.
        return headers;
    }

    public String getTag() {
        // Requests with the same action share one tag.
        return action;
    }

    @Override
    public KSDefaultRequest clone() {
        try {
            // super.clone copies fields shallowly, so the maps are then replaced by copies; the
            // String entries need no copying since they are immutable.
            KSDefaultRequest copy = (KSDefaultRequest) super.clone();
            copy.params = new HashMap<>(params);
            copy.headers = new HashMap<>(headers);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
