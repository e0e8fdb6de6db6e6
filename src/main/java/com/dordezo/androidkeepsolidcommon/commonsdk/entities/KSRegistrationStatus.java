/*
 * Holds the reply object by reference; toString, its only view, throws NullPointerException if it
 * was built with null.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import org.json.JSONObject;

/**
 * The user_registration_status reply, kept whole.
 */
public class KSRegistrationStatus {
    private final JSONObject status;

    public KSRegistrationStatus(JSONObject status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return status.toString();
    }
}
