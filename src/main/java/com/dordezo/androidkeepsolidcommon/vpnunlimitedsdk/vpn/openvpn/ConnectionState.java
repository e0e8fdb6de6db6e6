/*
 * Holds one integer connection-state code for the OpenVPN process and turns it into readable text.
 * The code is fixed at construction and only read afterwards, so an instance can be handed to
 * StateListener callbacks as a plain value. The constants run from 1 to 11 with no gaps, but the
 * constructor accepts any number, including 0.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

class ConnectionState {

    public static final int STATE_DISABLED = 1;

    public static final int STATE_CONNECTING = 2;

    public static final int STATE_AUTHORIZATION = 3;

    public static final int STATE_CONFIGURATION = 4;

    public static final int STATE_ASSIGN_IP = 5;

    public static final int STATE_ROUTES = 6;

    public static final int STATE_CONNECTED = 7;

    public static final int STATE_TUN_ERROR = 8;

    public static final int STATE_AUTH_FAIL = 9;

    /**
     * Raised by OpenVpnThread when the process output shows that the binary could not be linked.
     */
    public static final int STATE_EXEC_FAIL = 10;

    public static final int STATE_WAIT_NETWORK = 11;

    /**
     * Not validated: any int is stored, and toString falls back to "Unknown" for codes outside 1
     * to 11.
     */
    private int state;

    public ConnectionState(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    @Override
    public String toString() {
        String description;
        switch (state) {
            case STATE_DISABLED:
                description = "Disabled";
                break;

            case STATE_CONNECTING:
                description = "Connecting";
                break;

            case STATE_AUTHORIZATION:
                description = "Authorization";
                break;

            case STATE_CONFIGURATION:
                description = "Read configuration";
                break;

            case STATE_ASSIGN_IP:
                description = "Assign ip";
                break;

            case STATE_ROUTES:
                description = "Configure routes";
                break;

            case STATE_CONNECTED:
                description = "Connected";
                break;

            case STATE_TUN_ERROR:
                description = "TUN Error";
                break;

            case STATE_AUTH_FAIL:
                description = "Proxy authorization failed";
                break;

            case STATE_EXEC_FAIL:
                description = "Executables were not linked";
                break;

            case STATE_WAIT_NETWORK:
                description = "Waiting for network";
                break;

            default:
                description = "Unknown";
        }

        return description;
    }

}
