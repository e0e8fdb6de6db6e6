/*
 * Receives an HTTP error code, or a signal for the 4xx or 5xx class.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

public interface HTTPErrorCodeEventListener {
    void onErrorRecieved(int errorCode);

    void on4xxErrorRecieved();

    void on5xxErrorRecieved();
}
