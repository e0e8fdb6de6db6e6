package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user as a login reply or a "userinfo" object describes it.
 */
public class KSAccountUserInfo {
    private final String userName;

    public KSAccountUserInfo(JSONObject json) throws JSONException {
        this(json, false);
    }

    /**
     * full: the json is the "userinfo" object, which names the user under "login"; otherwise it
     * is a login reply, which names it under "username" (or "login" when that is missing).
     */
    public KSAccountUserInfo(JSONObject json, boolean full) throws JSONException {
        userName = full || !json.has("username") ? json.getString("login") : json.getString("username");
    }

    public String getUserName() {
        return userName;
    }
}
