/*
 * Masks the values of the keys in SECRET_KEYS, logs the masked text at debug level and returns it;
 * null input returns null without logging.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

/**
 * Logs request and response texts with passwords, the application secret and tokens masked.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    private static final String SECRET_KEYS = "password|passwordold|newpassword|secret|access_token|refresh_token|one_time_password";

    public static String prepareJson(String json) {
        if (json == null) {
            return null;
        }
        // The first pattern masks JSON ({"password": "abc"} becomes {"password": "***"}) and the
        // second masks map text ({password=abc, id=1} becomes {password=***, id=1}).
        String masked = json.replaceAll("(\"(?:" + SECRET_KEYS + ")\"\\s*:\\s*\")[^\"]*", "$1***")
                .replaceAll("(\\b(?:" + SECRET_KEYS + ")=)[^,}]*", "$1***");
        Log.d(TAG, masked);
        return masked;
    }

    public static String prepareMap(String map) {
        return prepareJson(map);
    }
}
