/*
 * Write-side view of a request: string parameters, whether the access token goes along, and a
 * clear-tokens flag, plus the endpoint-type enum.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

public interface KSRequest {
    void putParameterObject(String key, String value);

    void setUseAccessToken(boolean useAccessToken);

    void setClearTokens(boolean clearTokens);

    enum VPNURequestEndpointType {
        VPNURequestEndpointTypeSimplexAuth,
        VPNURequestEndpointTypeVpnuAPI,
        VPNURequestEndpointTypeSimplexAPI,
        VPNURequestEndpointTypeCustom
    }
}
