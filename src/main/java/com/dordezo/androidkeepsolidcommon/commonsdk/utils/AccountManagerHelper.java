/*
 * saveAccount adds the account and sets two user-data keys, getAccountInfoJSON reads them back
 * with the login, and removeAccount deletes the account. An account is identified by its login
 * together with the package name as its type, so each login occurs once per app. The auth type is
 * kept and returned as text.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps signed-in accounts in the system AccountManager, under the application's package name as
 * the account type, so that the refresh token can be picked up again by login.
 */
public class AccountManagerHelper {
    private static final String REFRESH_TOKEN_KEY = "refresh_token";
    private static final String AUTH_TYPE_KEY = "auth_type";

    public static void saveAccount(Context context, String login, int authType, String refreshToken) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = new Account(login, context.getPackageName());
        // addAccountExplicitly returns false for an existing account; the result is ignored and
        // the user data is still overwritten, so saving again updates the token.
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setUserData(account, REFRESH_TOKEN_KEY, refreshToken);
        // e.g. authType 2 is stored as "2".
        accountManager.setUserData(account, AUTH_TYPE_KEY, String.valueOf(authType));
    }

    public static void removeAccount(Context context, String login) {
        AccountManager.get(context).removeAccountExplicitly(new Account(login, context.getPackageName()));
    }

    /**
     * Null when no account with this login is stored.
     */
    public static JSONObject getAccountInfoJSON(Context context, String login) {
        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccountsByType(context.getPackageName())) {
            // Exact, case-sensitive comparison of the login.
            if (account.name.equals(login)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("login", account.name);
                    // getUserData gives null for a key that was never set, and put with null then
                    // leaves that key out.
                    json.put(REFRESH_TOKEN_KEY, accountManager.getUserData(account, REFRESH_TOKEN_KEY));
                    json.put(AUTH_TYPE_KEY, accountManager.getUserData(account, AUTH_TYPE_KEY));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json;
            }
        }
        return null;
    }
}
