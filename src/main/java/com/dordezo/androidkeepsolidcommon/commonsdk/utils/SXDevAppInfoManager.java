package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultRequestTransport;

import java.util.UUID;

/**
 * What the SDK knows of the application and the device it runs on.
 */
public class SXDevAppInfoManager {
    private static final String DEVICE_ID_PREF = "SX_DEVICE_ID";

    /**
     * A random id made once and kept in the preferences. It also serves as the guest password.
     */
    public static synchronized String deviceID() {
        String id = KSPreferencesManager.getInstance().getPreference(DEVICE_ID_PREF);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            KSPreferencesManager.getInstance().savePreference(DEVICE_ID_PREF, id);
        }
        return id;
    }

    /**
     * Debuggable builds of the application talk to the dev- API hosts.
     */
    public static boolean isDevApi() {
        Context context = KSDefaultRequestTransport.getInstance().getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Accounts can be shared through the AccountManager only when the application registers an
     * authenticator for its account type.
     */
    public static boolean isSuitableForXAuth() {
        Context context = KSDefaultRequestTransport.getInstance().getContext();
        if (context == null) {
            return false;
        }
        for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
            if (context.getPackageName().equals(description.type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Guest accounts (logins made from the device id) are never shared.
     */
    public static boolean isSuitableForXAuth(String login) {
        return isSuitableForXAuth() && !TextUtils.isEmpty(login) && !login.startsWith("newapple");
    }
}
