/*
 * Result sink for async account calls: onSuccess gets the value, onException the KSException.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;

public interface VPNUCallback<T> {
    void onSuccess(T result);

    void onException(KSException exception);
}
