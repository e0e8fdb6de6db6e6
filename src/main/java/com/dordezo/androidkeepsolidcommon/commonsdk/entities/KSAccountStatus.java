/*
 * Reads every field once in the constructor and keeps it; only isExpired and getTimeLeftString
 * consult the clock, so one object reports expiry as time passes. expire_time is in seconds and is
 * scaled by 1000 to compare with currentTimeMillis.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Subscription state of the account, read from the "userinfo" object. An expire_time of 0 means
 * no subscription: the account is expired.
 */
public class KSAccountStatus {
    private final long expireTime;
    private final boolean trialPeriod;
    /**
     * The getter returns this same list, so a caller's changes show up here.
     */
    private final List<String> availableProtocol = new ArrayList<>();
    private final String realIP;
    private final String serverIP;

    public KSAccountStatus(JSONObject userInfo) {
        expireTime = userInfo.optLong("expire_time", 0L);
        trialPeriod = userInfo.optBoolean("is_trial", false);
        realIP = userInfo.optString("real_ip", "");
        serverIP = userInfo.optString("server_ip", "");
        // optJSONArray gives null for a missing or non-array value, leaving the list empty.
        JSONArray protocols = userInfo.optJSONArray("protocols");
        if (protocols != null) {
            for (int i = 0; i < protocols.length(); i++) {
                availableProtocol.add(protocols.optString(i));
            }
        }
    }

    public boolean isExpired() {
        return expireTime * 1000L <= System.currentTimeMillis();
    }

    public boolean isTrialPeriod() {
        return trialPeriod;
    }

    /**
     * Days left, a started day counting whole, e.g. "30 days"; "0 days" once expired.
     */
    public String getTimeLeftString() {
        // Adding one day minus 1 ms rounds up: 1.5 days left is 129,600,000 ms, plus 86,399,999
        // gives 215,999,999, which toDays truncates to 2.
        long days = isExpired() ? 0 : TimeUnit.MILLISECONDS.toDays(expireTime * 1000L - System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1) - 1);
        return days + (days == 1 ? " day" : " days");
    }

    public List<String> getAvailableProtocol() {
        return availableProtocol;
    }

    public String getRealIP() {
        return realIP;
    }

    public String getServerIP() {
        return serverIP;
    }
}
