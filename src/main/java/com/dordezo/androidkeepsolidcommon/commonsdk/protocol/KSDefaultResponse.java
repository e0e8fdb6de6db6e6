/*
 * Mutable holder for a code, a message and a parameter map; exactly 200 counts as success, and
 * KSException takes its message from getResponseMessage.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;

import java.util.HashMap;

public class KSDefaultResponse implements KSResponse {
    private int responseCode;
    private String responseMessage;
    private HashMap<String, String> params = new HashMap<>();

    public KSDefaultResponse(int responseCode) {
        // With the empty default message, a KSException built from this response gets a null
        // message, since KSException drops empty ones.
        this(responseCode, "");
    }

    public KSDefaultResponse(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public KSDefaultResponse(Exception exception, int responseCode) {
        // Throwable.getMessage may be null, so the stored message can be null too.
        this(responseCode, exception.getMessage());
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String getResponseMessage() {
        return responseMessage;
    }

    @Override
    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    @Override
    public void setParams(HashMap<String, String> params) {
        // Stores the caller's map itself, not a copy.
        this.params = params;
    }

    @Override
    public boolean isResultSuccessful() {
        // Other 2xx codes such as 201 count as failures.
        return responseCode == 200;
    }

    /**
     * 603 and 607 ask for a second factor; the transport keeps their whole body as the message.
     */
    @Override
    public boolean isResultRequireTfa() {
        return responseCode == 603 || responseCode == 607;
    }

    @Override
    public String toString() {
        return "KSDefaultResponse{" + responseCode + ", " + responseMessage + ", " + params + '}';
    }
}
