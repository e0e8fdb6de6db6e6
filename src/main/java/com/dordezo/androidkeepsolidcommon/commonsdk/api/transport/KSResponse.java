/*
 * Result of a sent request: a numeric code, a message and string parameters, with checks for
 * success and for a second-factor demand.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

import java.util.HashMap;

public interface KSResponse {
    int getResponseCode();

    void setResponseCode(int responseCode);

    String getResponseMessage();

    void setResponseMessage(String responseMessage);

    void setParams(HashMap<String, String> params);

    boolean isResultSuccessful();

    boolean isResultRequireTfa();
}
