/*
 * Holds the parsed interface and peer values, which never change after construction. It also holds
 * a server name and description that stay null until they are set after parsing; the controller
 * reads these two for its profile name and region.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One WireGuard interface with its single peer, as WireGuardConfigParser reads it.
 */
public class WireGuardConfiguration {
    private final String privateKey;
    private final String peerPublicKey;
    private final String address;
    private final int prefixLength;
    /**
     * Null when the JSON had no "dns" array, because the parser reads it with optJSONArray.
     */
    private final JSONArray dns;
    /**
     * The whole wireguard_config object that the values were read from.
     */
    private final JSONObject source;
    private String serverName;
    private String serverDescription;

    /**
     * Package-private, so instances are created only within this package; the keys arrive already
     * checked to decode to 32 bytes.
     */
    WireGuardConfiguration(String privateKey, String peerPublicKey, String address, int prefixLength, JSONArray dns, JSONObject source) {
        this.privateKey = privateKey;
        this.peerPublicKey = peerPublicKey;
        this.address = address;
        this.prefixLength = prefixLength;
        this.dns = dns;
        this.source = source;
    }

    String getPrivateKey() {
        return privateKey;
    }

    String getPeerPublicKey() {
        return peerPublicKey;
    }

    String getAddress() {
        return address;
    }

    int getPrefixLength() {
        return prefixLength;
    }

    JSONArray getDns() {
        return dns;
    }

    public JSONObject getSource() {
        return source;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerDescription() {
        return serverDescription;
    }

    public void setServerDescription(String serverDescription) {
        this.serverDescription = serverDescription;
    }
}
