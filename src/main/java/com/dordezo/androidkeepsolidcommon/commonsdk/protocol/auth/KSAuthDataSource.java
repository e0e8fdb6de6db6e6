/*
 * One account session, made either by the login constructor, which also takes a request builder,
 * or by the JSON constructor that getInstance uses to restore the stored copy, which starts
 * without a builder. saveInstance writes the login, the tokens and the guest flag under one
 * preference key, and removeInstance deletes it. buildUpdateSessionRequest needs the builder, so a
 * restored instance needs setRequestBuilder first.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social.KSSocialAuthDelegate;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account: login and tokens. The stored copy lives in the preferences as JSON; the
 * social delegate and the request builder are never stored.
 */
public class KSAuthDataSource {
    private static final String AUTH_DATA_PREF = "KS_AUTH_DATA_SOURCE";

    private String login;
    private String accessToken;
    private String refreshToken;
    private boolean guest;
    private KSSocialAuthDelegate authDelegate;
    private KSRequestBuilder requestBuilder;

    public KSAuthDataSource(KSRequestBuilder requestBuilder, String login) {
        this.requestBuilder = requestBuilder;
        this.login = login;
    }

    public KSAuthDataSource(JSONObject json) throws JSONException {
        // getString throws JSONException when login is missing, and getInstance then returns null.
        login = json.getString("login");
        // The null fallback turns a missing token key into null.
        accessToken = json.optString("access_token", null);
        refreshToken = json.optString("refresh_token", null);
        guest = json.optBoolean("is_guest", false);
    }

    public static KSAuthDataSource getInstance() {
        // KSPreferencesManager.init must have run, or this read throws NullPointerException.
        JSONObject json = KSPreferencesManager.getInstance().getJSONPreference(AUTH_DATA_PREF);
        if (json == null) {
            return null;
        }
        try {
            return new KSAuthDataSource(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveInstance(KSAuthDataSource dataSource) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put removes the key for a null value, so a null login leaves a saved copy
            // that cannot be loaded, as the JSON constructor requires login.
            json.put("login", dataSource.login);
            // A null token is likewise absent on disk and reads back as null through the optString
            // fallback.
            json.put("access_token", dataSource.accessToken);
            json.put("refresh_token", dataSource.refreshToken);
            json.put("is_guest", dataSource.guest);
        } catch (JSONException e) {
            // A failed put still lets the keys put before it be saved.
            e.printStackTrace();
        }
        KSPreferencesManager.getInstance().saveJSONPreference(AUTH_DATA_PREF, json);
    }

    public static void removeInstance() {
        KSPreferencesManager.getInstance().clearPreference(AUTH_DATA_PREF);
    }

    /**
     * Asks for a new session with the refresh token; the access token is not sent.
     */
    public KSRequest buildUpdateSessionRequest() {
        // Throws NullPointerException when no request builder is set, as on an instance from
        // getInstance.
        KSRequest request = requestBuilder.buildAuthRequest("refresh_token_login");
        request.putParameterObject("login", login);
        request.putParameterObject("refresh_token", refreshToken);
        // Overrides KSDefaultRequest's default of true, so the request reports isUseAccessToken
        // false.
        request.setUseAccessToken(false);
        return request;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * There is no getter; only saveInstance reads the guest flag.
     */
    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public KSSocialAuthDelegate getAuthDelegate() {
        return authDelegate;
    }

    public void setAuthDelegate(KSSocialAuthDelegate authDelegate) {
        this.authDelegate = authDelegate;
    }

    public void setRequestBuilder(KSRequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }
}
