/*
 * Reads an OpenVPN profile and renders it as OpenVPN config text. The constructor gathers one
 * "remote" line per server endpoint, or a single one for a Wise2 transport, and refuses a profile
 * that yields none. buildConfig joins those lines with fixed client options, the optional cipher,
 * auth, TLS, credential prompt and log lines, and the management settings. OpenVpnController
 * answers the credential prompt with getUsername and getPassword.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.wise2.Wise2Transport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An OpenVPN (and Wise) profile read from the "config" object of configinfo: region_full,
 * region_description, addresses [{ip}], endpoints [{proto, port}], username, password, cipher,
 * auth, tls (always on for Wise TLS), dns and the optional log-file. With a Wise2 transport the
 * tunnel goes through it.
 */
public class OpenVpnConnection {
    private final String profileName;
    private final String serverRegion;
    private final String username;
    private final String password;
    private final String cipher;
    private final String auth;
    private final boolean tls;
    private final String logPath;
    /**
     * Collects the remote lines in the order they are found; buildConfig appends them unchanged.
     */
    private final StringBuilder remotes = new StringBuilder();
    private final JSONArray dns;
    private final Wise2Transport wise2Transport;
    private final JSONObject source;

    public OpenVpnConnection(JSONObject config, VPNUProtoConfig protoConfig) throws JSONException {
        this(config, protoConfig, null);
    }

    public OpenVpnConnection(JSONObject config, VPNUProtoConfig protoConfig, Wise2Transport wise2Transport) throws JSONException {
        this.wise2Transport = wise2Transport;
        this.source = config;
        profileName = config.optString("region_full", null);
        serverRegion = config.optString("region_description", "");
        username = config.optString("username", null);
        password = config.optString("password", null);
        cipher = config.optString("cipher", null);
        auth = config.optString("auth", null);
        // TLS is on when the profile asks for it, and always for Wise TLS whatever the profile
        // says.
        tls = config.optBoolean("tls") || protoConfig.getProtocolType() == VPNUProtoConfig.ProtocolType.WISE_TLS;
        logPath = config.optString("log-file", null);
        dns = config.optJSONArray("dns");

        // A transport replaces the whole server list with its own host, port and protocol, and
        // addresses and endpoints are then not read.
        if (wise2Transport != null) {
            addRemote(wise2Transport.getHost(), wise2Transport.getPort(), wise2Transport.getProto());
        } else {
            JSONArray addresses = config.getJSONArray("addresses");
            JSONArray endpoints = config.getJSONArray("endpoints");
            // Every address is paired with every endpoint, address first. For example, addresses
            // [a, b] with endpoints [{port 1194}, {proto tcp, port 443}] give "remote a 1194 udp",
            // "remote a 443 tcp-client", "remote b 1194 udp", "remote b 443 tcp-client".
            for (int i = 0; i < addresses.length(); i++) {
                for (int j = 0; j < endpoints.length(); j++) {
                    JSONObject endpoint = endpoints.getJSONObject(j);
                    addRemote(addresses.getJSONObject(i).getString("ip"), endpoint.getInt("port"), endpoint.optString("proto", "udp"));
                }
            }
        }
        // Empty addresses or endpoints arrays leave no remote, and the profile is refused with a
        // JSONException.
        if (remotes.length() == 0) {
            throw new JSONException("No server endpoints in the configuration");
        }
    }

    private void addRemote(String host, int port, String proto) {
        // Only the exact string "tcp" maps to tcp-client; any other protocol, including the
        // default, is written as udp.
        remotes.append("remote ").append(host).append(' ').append(port).append(' ')
                .append("tcp".equals(proto) ? "tcp-client" : "udp").append('\n');
    }

    /**
     * @return the OpenVPN configuration text of this profile, managed through the given local address.
     */
    public String buildConfig(String managementHost, int managementPort) {
        StringBuilder sb = new StringBuilder("client\ndev tun\nnobind\npersist-tun\nmachine-readable-output\n");
        sb.append(remotes);
        if (cipher != null) sb.append("cipher ").append(cipher).append('\n');
        if (auth != null) sb.append("auth ").append(auth).append('\n');
        if (tls) sb.append("tls-client\n");
        // auth-user-pass with no file name makes OpenVPN ask for credentials over the management
        // interface, which management-query-passwords below enables.
        if (username != null) sb.append("auth-user-pass\n");
        if (logPath != null) sb.append("log ").append(logPath).append('\n');
        sb.append("management ").append(managementHost).append(' ').append(managementPort).append("\nmanagement-client\nmanagement-hold\nmanagement-query-passwords\n");
        return sb.toString();
    }

    public JSONObject getSource() {
        return source;
    }

    public Wise2Transport getWise2Transport() {
        return wise2Transport;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getServerRegion() {
        return serverRegion;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getLogPath() {
        return logPath;
    }

    public JSONArray getDns() {
        return dns;
    }
}
