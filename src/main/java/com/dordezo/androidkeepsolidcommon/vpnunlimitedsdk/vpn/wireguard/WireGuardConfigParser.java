/*
 * Checks the JSON fields one by one and builds a WireGuardConfiguration from them. A missing field
 * throws JSONException, and an unusable key, address or endpoint throws WireGuardException.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "wireguard_config" object of wireguard_client_config: private_key, public_key (the
 * server's; both base64 of 32 bytes), address ("10.8.0.2/32"), endpoint ("host:port") and dns.
 */
public class WireGuardConfigParser {
    private WireGuardConfigParser() {
    }

    public static WireGuardConfiguration parse(JSONObject json) throws JSONException, WireGuardException {
        // checkKey accepts a key only if it decodes from base64 to exactly 32 bytes; malformed
        // base64 and any other length both give "Bad <name>".
        String privateKey = checkKey(json.getString("private_key"), "private_key");
        String publicKey = checkKey(json.getString("public_key"), "public_key");
        String[] address = json.getString("address").split("/");
        String endpoint = json.getString("endpoint");
        // With no colon this is 0, and with the colon first it is 1, and both fail the portStart
        // check below; for example, "host:51820" gives 5.
        int portStart = endpoint.lastIndexOf(':') + 1;
        try {
            int prefix = address.length > 1 ? Integer.parseInt(address[1]) : 32;
            int port = Integer.parseInt(endpoint.substring(portStart));
            if (portStart <= 1 || port <= 0 || port > 65535 || prefix < 0 || prefix > 32) {
                // Range failures reuse NumberFormatException so that they share the catch with
                // unparsable numbers.
                throw new NumberFormatException();
            }
            return new WireGuardConfiguration(privateKey, publicKey, address[0], prefix, json.optJSONArray("dns"), json);
        } catch (NumberFormatException e) {
            throw new WireGuardException("Bad address or endpoint: " + json.getString("address") + " " + endpoint);
        }
    }

    private static String checkKey(String key, String name) throws WireGuardException {
        try {
            if (Base64.decode(key, Base64.NO_WRAP).length == 32) {
                return key;
            }
        } catch (IllegalArgumentException ignored) {
        }
        throw new WireGuardException("Bad " + name);
    }
}
