/*
 * Builds the broadcast and intent action strings for the VPN service, its notifications and a
 * dialog activity. Each string is prefixed with the package name reported by VPNUFacade.
 * getInstance creates the single instance on its first call, so every action string is fixed then,
 * and later callers read the same final fields.
 */
package vpn.actions;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;

public class VpnActions {
    /**
     * Null until the first getInstance call.
     */
    private static VpnActions instance;
    public final String openVpnStateAction;
    public final String enableVpnConnectionAction;
    public final String disableOpenVpnConnectionAction;
    public final String checkServiceConnectionAction;
    public final String statusNotificationAction;
    public final String onNotificationClickAction;
    public final String onStartCommandAction;
    public final String disableVpnConnectionAction;
    public final String toggleVpnNotificationButtonAction;
    public final String cancelServiceNotificationButtonAction;
    public final String launchIntentAction;

    private VpnActions() {
        // The package name is read once per instance; a name "a.b" gives
        // "a.b.OpenVpnService.OPEN_VPN_STATE_BROADCAST_ACTION" on the next line.
        String packageName = VPNUFacade.getInstance().getPackageName();
        openVpnStateAction = packageName + ".OpenVpnService.OPEN_VPN_STATE_BROADCAST_ACTION";
        enableVpnConnectionAction =
                packageName + ".OpenVpnService.ENABLE_VPN_CONNECTION_BROADCAST_ACTION";
        disableOpenVpnConnectionAction =
                packageName + ".OpenVpnService.DISABLE_VPN_CONNECTION_BROADCAST_ACTION";
        checkServiceConnectionAction =
                packageName + ".OpenVpnService.CHECK_SERVICE_CONNECTION_BROADCAST_ACTION";
        statusNotificationAction =
                packageName + ".VPNUConfigurator.STATUS_NOTIFICATION_ACTION";
        onNotificationClickAction =
                packageName + ".VPNUService.ON_NOTIFICATION_CLICK_ACTION";
        onStartCommandAction =
                packageName + ".VPNUService.ON_START_COMMAND_BROADCAST_ACTION";
        // Holds the same string as disableOpenVpnConnectionAction, so code using either field
        // matches the same intents.
        disableVpnConnectionAction =
                packageName + ".OpenVpnService.DISABLE_VPN_CONNECTION_BROADCAST_ACTION";
        toggleVpnNotificationButtonAction =
                packageName + ".VPNUService.TOGGLE_VPN_NOTIFICATION_BUTTON_ACTION";
        cancelServiceNotificationButtonAction =
                packageName + ".VPNUService.CANCEL_SERVICE_NOTIFICATION_BUTTON_ACTION";
        launchIntentAction =
                packageName + ".DialogActivity.LAUNCH_INTENT_ACTION";
    }

    /**
     * Synchronizing on the class stops two threads from both seeing null and building separate
     * instances.
     */
    public synchronized static VpnActions getInstance() {
        if (instance == null) {
            instance = new VpnActions();
        }
        return instance;
    }

}
