/*
 * A lazily created singleton: getInstance builds it without a context, and init supplies the
 * application context and opens the file, so reads and writes before init throw
 * NullPointerException. Typed getters fall back to null, 0 or false for missing keys, and JSON is
 * kept as text under a string key. Writes use apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's key-value store: one SharedPreferences file, PREFERENCES_NAME. init must run before
 * the first read or write.
 */
public class KSPreferencesManager {
    public static final String PREFERENCES_NAME = "ks_preferences";

    /**
     * Created under the class lock by synchronized getInstance; init itself is not synchronized.
     */
    private static KSPreferencesManager mInstance = null;

    private Context context;
    private SharedPreferences preferences;

    public static synchronized KSPreferencesManager getInstance() {
        if (mInstance == null) {
            mInstance = new KSPreferencesManager();
        }
        return mInstance;
    }

    private KSPreferencesManager() {
    }

    public void init(Context context) {
        // The application context lives as long as the process, so the static singleton keeps no
        // Activity alive.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void savePreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getPreference(String key) {
        return getPreference(key, null);
    }

    public String getPreference(String key, String defaultValue) {
        // getString throws ClassCastException when the key holds another type, e.g. a value saved
        // by saveLongPreference.
        return preferences.getString(key, defaultValue);
    }

    public void clearPreference(String key) {
        preferences.edit().remove(key).apply();
    }

    public void saveLongPreference(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLongPreference(String key) {
        return getLongPreference(key, 0L);
    }

    public long getLongPreference(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void saveIntPreference(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getIntPreference(String key) {
        return getIntPreference(key, 0);
    }

    public int getIntPreference(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void saveBooleanPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanPreference(String key) {
        // Has no default overload; a missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    public void saveJSONPreference(String key, JSONObject value) {
        // Kept as the object's text, which getJSONPreference parses back.
        savePreference(key, value.toString());
    }

    /**
     * Null when nothing is stored under the key or the stored text is not a JSON object.
     */
    public JSONObject getJSONPreference(String key) {
        String value = getPreference(key);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the file again from disk, so values written by the other process (the VPN service's)
     * are seen.
     */
    @SuppressWarnings("deprecation")
    public Set<String> getStringSetPreferenceMultiProcess(String key) {
        // Needs init first, since it uses the stored context.
        SharedPreferences multiProcess = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        // A missing key yields a new empty set on each call; SharedPreferences requires that the
        // returned set not be modified.
        return multiProcess.getStringSet(key, new HashSet<String>());
    }
}
