/*
 * Holds an IKEv2 profile's fields, read once from its JSON object, and keeps that object for
 * VpnConfiguration.toJson.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An IKEv2 profile read from the "config" object of configinfo: region_full,
 * region_description, addresses [{ip}] (the first is the gateway), username,
 * password, dns and the optional log-file.
 */
public class Ikev2Configuration {
    private final String profileName;
    private final String serverRegion;
    private final String serverAddress;
    private final String username;
    private final String password;
    private final JSONArray dns;
    private final String logPath;
    private final JSONObject source;

    public Ikev2Configuration(JSONObject config) throws JSONException {
        profileName = config.optString("region_full", null);
        serverRegion = config.optString("region_description", "");
        // Only the first address is used. A missing or empty "addresses" array throws
        // JSONException, which VpnConfiguration.fromJson turns into IllegalArgumentException.
        serverAddress = config.getJSONArray("addresses").getJSONObject(0).getString("ip");
        // Missing credentials become empty strings here, not null.
        username = config.optString("username", "");
        password = config.optString("password", "");
        // May be null, and openTun then adds no DNS servers.
        dns = config.optJSONArray("dns");
        logPath = config.optString("log-file", null);
        source = config;
    }

    public JSONObject getSource() {
        return source;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getServerRegion() {
        return serverRegion;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public JSONArray getDns() {
        return dns;
    }

    public String getLogPath() {
        return logPath;
    }
}
