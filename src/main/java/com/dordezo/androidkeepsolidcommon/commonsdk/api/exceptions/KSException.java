package com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions;

import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;

/**
 * Failure of an SDK call. The response carries the code and the message of the failure; the
 * exception's message is the response's message, or null when it has none.
 */
public class KSException extends Exception {
    private final KSResponse response;

    public KSException(KSResponse response) {
        super(response == null || TextUtils.isEmpty(response.getResponseMessage()) ? null : response.getResponseMessage());
        this.response = response;
    }

    public KSResponse getResponse() {
        return response;
    }
}
