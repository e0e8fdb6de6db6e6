package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

/**
 * When the VPN is brought back after a network change. The int value is the one kept in the
 * preference VPNU_LAST_RECONNECT_MODE; an unknown value reads as OFF.
 */
public enum VPNUReconnectMode {
    OFF(0, "off"),
    WIFI(1, "wifi"),
    WIFI_UNPROTECTED(2, "wifi_unprotected"),
    MOBILE(3, "mobile"),
    ALWAYS(4, "always");

    private final int value;
    private final String stringName;

    VPNUReconnectMode(int value, String stringName) {
        this.value = value;
        this.stringName = stringName;
    }

    public int value() {
        return value;
    }

    public String getStringName() {
        return stringName;
    }

    public static VPNUReconnectMode fromInt(int value) {
        for (VPNUReconnectMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return OFF;
    }
}
