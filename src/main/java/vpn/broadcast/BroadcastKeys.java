/*
 * Static extra keys and action strings for VPN broadcasts. When this class initializes, the four
 * action fields copy values from the VpnActions singleton, which creates that singleton if needed.
 */
package vpn.broadcast;

import vpn.actions.VpnActions;

public class BroadcastKeys {
    public static String stateStatusKey = "VPN_STATE_BROADCAST_STATUS_KEY";
    public static String lastProtoTypeKey= "VPN_LAST_PROTO_TYPE_KEY";
    public static String openVpnStateAction = VpnActions.getInstance().openVpnStateAction;
    public static String enableVpnConnectionAction =
            VpnActions.getInstance().enableVpnConnectionAction;
    public static String disableVpnConnectionAction =
            VpnActions.getInstance().disableOpenVpnConnectionAction;
    public static String checkServiceConnectionAction =
            VpnActions.getInstance().checkServiceConnectionAction;
}
