package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

/**
 * A VPN connection status code as the service, the controllers and the app share it:
 * 1 disabled, 2 connecting, 3 auth, 4 config, 5 assign IP, 6 routes, 7 connected, 8 TUN error,
 * 9 auth fail, 10 exec fail, 11 waiting for network.
 */
public class VpnStatus {
    private final int statusCode;

    public VpnStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return true while the connection is being set up (codes 2 to 6).
     */
    public boolean isIntermediateState() {
        return statusCode >= 2 && statusCode <= 6;
    }

    /**
     * @return progress of the setup from 0 to 100; 7 (connected) gives 100.
     */
    public int getConnectionProgress() {
        if (statusCode < 2 || statusCode > 7) {
            return 0;
        }
        return (statusCode - 1) * 100 / 6;
    }

    @Override
    public String toString() {
        switch (statusCode) {
            case 1: return "Disabled";
            case 2: return "Connecting";
            case 3: return "Authorization";
            case 4: return "Read configuration";
            case 5: return "Assign ip";
            case 6: return "Configure routes";
            case 7: return "Connected";
            case 8: return "TUN Error";
            case 9: return "Authorization failed";
            case 10: return "Executables were not linked";
            case 11: return "Waiting for network";
            default: return "Unknown";
        }
    }
}
