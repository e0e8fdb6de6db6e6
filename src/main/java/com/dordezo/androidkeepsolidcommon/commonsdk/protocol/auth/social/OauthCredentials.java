/*
 * Copies the provider's map when built, so later changes to the caller's map do not reach it, and
 * builds a new JSONObject from the entries on each toJSON call.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What a social provider hands back (token, id, ...), sent to the server as one JSON object.
 */
public class OauthCredentials {
    private final Map<String, String> credentials;

    public OauthCredentials(Map<String, String> credentials) {
        this.credentials = new HashMap<>(credentials);
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : credentials.entrySet()) {
            try {
                // A failing put only skips that entry.
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public String toString() {
        // Only the key names appear, not the values.
        return "OauthCredentials" + credentials.keySet();
    }
}
