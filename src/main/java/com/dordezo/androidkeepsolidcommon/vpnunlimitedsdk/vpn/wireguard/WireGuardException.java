package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

/**
 * A WireGuard configuration that can't be used (a missing or malformed key, address or endpoint).
 */
public class WireGuardException extends Exception {
    public WireGuardException(String message) {
        super(message);
    }
}
