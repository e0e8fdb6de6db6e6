package com.dordezo.androidkeepsolidcommon.commonsdk.utils.encryption;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The claims of a refresh token: header.payload.signature, the payload being base64url JSON with
 * "exp" (epoch seconds) and "auth_type".
 */
public class TokenData {
    private final JSONObject payload;

    public TokenData(String token) throws JSONException {
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            throw new JSONException("Token has no payload");
        }
        payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)));
    }

    public int getAuthType() {
        return payload.optInt("auth_type", 0);
    }

    public boolean isTokenExpired() {
        return payload.optLong("exp", 0L) * 1000L <= System.currentTimeMillis();
    }
}
