package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.wise2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Wise2 transport of a Wise profile, read from "wise2_config": host, port and proto. The
 * OpenVPN tunnel is pointed at this endpoint instead of the plain ones.
 */
public class Wise2Transport {
    private final String host;
    private final int port;
    private final String proto;
    private final JSONObject source;

    public Wise2Transport(JSONObject json) throws JSONException {
        host = json.getString("host");
        port = json.getInt("port");
        proto = json.optString("proto", "udp");
        source = json;
    }

    public JSONObject getSource() {
        return source;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getProto() {
        return proto;
    }
}
