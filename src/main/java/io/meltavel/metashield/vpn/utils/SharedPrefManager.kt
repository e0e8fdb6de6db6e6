/*
 * Persists account, UI and VPN protocol settings in one private SharedPreferences file, injected
 * as a singleton. Most members are get/set pairs over one key, written with apply, so the
 * in-memory value changes at once and reaches disk later. The protocol members work together:
 * saveProtocolList stores the offered list, picks the preferred protocol and on first run seeds
 * the current one. getVPNUProtoConfigToConnect then copies preferred into current while auto mode
 * is on, and isProfileReloadNeeded depends on its result. Protocol configs are stored as their
 * toString() text and rebuilt with the VPNUProtoConfig String constructor.
 */
package io.meltavel.metashield.vpn.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig
import org.json.JSONArray
import org.json.JSONException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SharedPrefManager @Inject constructor(
    context: Context
) {
    companion object {
        /**
         * This is also the file name, and every key below is prefixed with it.
         */
        private const val APP_PREF = "io.meltavel.metashield.vpn.pref"
        private const val EMAIL_PREF_KEY = "$APP_PREF.email"
        private const val PASSWORD_PREF_KEY = "$APP_PREF.password"
        private const val LOGGED_AS_GUEST_PREF_KEY =
            "$APP_PREF.logged.in.as.guest"
        private const val GUEST_LOGIN_AVAILABLE_PREF_KEY =
            "$APP_PREF.guest.auto.login.available"
        private const val APP_PREF_SHOW_MIGRATION_SHEET_AFTER_PURCHASE =
            "$APP_PREF.need.show.migrate.sheet.after.purch"
        private const val APP_PREF_FAVORITE = "$APP_PREF.favorite.set"
        private const val APP_PREF_DISCONNECT_COUNTER = "$APP_PREF.disconnect.counter"
        private const val APP_PREF_CAN_SHOW_MIGRATION_SHEET = "$APP_PREF.can.show.migration.sheet"
        private const val APP_PREF_PROTO_AUTO = "$APP_PREF.proto.auto_enabled"
        private const val APP_PREF_PROFILE_RELOAD_NEEDED = "$APP_PREF.profile.reload.needed"
        private const val APP_PREF_PROTO_AVAILABLE_LIST = "$APP_PREF.proto.available.list"
        private const val APP_PREF_PROTO_PREFERRED = "$APP_PREF.proto.preferred"
        private const val APP_PREF_PROTO_PREFERRED_INITIALIZED = "$APP_PREF.proto.preferred.initialized"
        private const val APP_PREF_PROTO_CURRENT = "$APP_PREF.proto.current"
    }

    private val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE)

    internal fun saveEmail(email: String) {
        sharedPreferences.edit().putString(EMAIL_PREF_KEY, email).apply()
    }

    internal fun getEmail(): String {
        // A missing key reads as an empty string, never null.
        return sharedPreferences.getString(EMAIL_PREF_KEY, "") ?: ""
    }

    internal fun savePassword(password: String) {
        sharedPreferences.edit().putString(PASSWORD_PREF_KEY, password).apply()
    }

    internal fun getPassword(): String {
        return sharedPreferences.getString(PASSWORD_PREF_KEY, "") ?: ""
    }

    internal fun isUserLoggedAsGuest(): Boolean {
        return sharedPreferences.getBoolean(LOGGED_AS_GUEST_PREF_KEY, false)
    }

    internal fun setUserLoggedAsGuest(isLoggedInAsGuest: Boolean) {
        sharedPreferences.edit().putBoolean(LOGGED_AS_GUEST_PREF_KEY, isLoggedInAsGuest).apply()
    }

    internal fun isGuestAutoLoginAvailable(): Boolean {
        // Defaults to true until a value is stored, as do canShowMigrationSheet and
        // isVpnProtoAuto.
        return sharedPreferences.getBoolean(GUEST_LOGIN_AVAILABLE_PREF_KEY, true)
    }

    internal fun setGuestAutoLoginAvailable(autologinAvailable: Boolean) {
        sharedPreferences.edit().putBoolean(GUEST_LOGIN_AVAILABLE_PREF_KEY, autologinAvailable).apply()
    }

    internal fun showMigrationSheetAfterPurchase(): Boolean {
        return sharedPreferences.getBoolean(APP_PREF_SHOW_MIGRATION_SHEET_AFTER_PURCHASE, false)
    }

    internal fun setShowMigrationSheetAfterPurchase(showSheet: Boolean) {
        sharedPreferences.edit().putBoolean(APP_PREF_SHOW_MIGRATION_SHEET_AFTER_PURCHASE, showSheet).apply()
    }

    internal fun saveFavorite(value: Set<String>) {
        sharedPreferences.edit().putStringSet(APP_PREF_FAVORITE, value).apply()
    }

    internal fun getFavorite(): HashSet<String> {
        // Returns a new HashSet, so callers can change it without touching the set held by the
        // preferences. An unset key gives an empty set.
        return HashSet(sharedPreferences.getStringSet(APP_PREF_FAVORITE, HashSet<String>()) ?: mutableSetOf())
    }

    // Returns true on every third call and resets the counter
    internal fun isThirdDisconnect(): Boolean {
        // Trace from a cleared counter: three calls read 0, 1 and 2 and return false, false, true.
        // The third call stores 0 again.
        var isThird = false
        val counter = sharedPreferences.getInt(APP_PREF_DISCONNECT_COUNTER, 0)
        if (counter >= 2) {
            isThird = true
            sharedPreferences.edit().putInt(APP_PREF_DISCONNECT_COUNTER, 0).apply()
        } else {
            sharedPreferences.edit().putInt(APP_PREF_DISCONNECT_COUNTER, counter + 1).apply()
        }
        return isThird
    }

    internal fun clearDisconnectCounter() {
        // Removing the key makes the next read default to 0, so the three-call cycle starts over.
        sharedPreferences.edit().remove(APP_PREF_DISCONNECT_COUNTER).apply()
    }

    internal fun canShowMigrationSheet(): Boolean {
        return sharedPreferences.getBoolean(APP_PREF_CAN_SHOW_MIGRATION_SHEET, true)
    }

    internal fun setCanShowMigrationSheet(canShow: Boolean) {
        sharedPreferences.edit().putBoolean(APP_PREF_CAN_SHOW_MIGRATION_SHEET, canShow).apply()
    }

    internal fun setVpnProtoAuto(isProtoAuto: Boolean){
        sharedPreferences.edit().putBoolean(APP_PREF_PROTO_AUTO, isProtoAuto).apply()
    }

    internal fun isVpnProtoAuto():Boolean {
        return sharedPreferences.getBoolean(APP_PREF_PROTO_AUTO, true)
    }

    internal fun setProfileReloadNeeded(isReloadNeeded: Boolean){
        sharedPreferences.edit().putBoolean(APP_PREF_PROFILE_RELOAD_NEEDED, isReloadNeeded).apply()
    }

    internal fun isProfileReloadNeeded():Boolean {
        // The call to getVPNUProtoConfigToConnect may also write the current config when auto mode
        // is on. A WISE protocol counts as needing a reload whatever the stored flag says.
        return (getVPNUProtoConfigToConnect().protocolType == VPNUProtoConfig.ProtocolType.WISE) || (sharedPreferences.getBoolean(APP_PREF_PROFILE_RELOAD_NEEDED, false))
    }

    internal fun saveProtocolList(protoList: List<String>){
        // An empty server list falls back to every protocol that VPNUProtoConfig reports as
        // supported.
        val protos= if(protoList.isEmpty()) VPNUProtoConfig.getSupportedProtocolsString() else protoList
        var preferredProto: VPNUProtoConfig? = null
        // The first supported entry in list order becomes preferred. If none is supported,
        // preferredProto stays null and the stored preferred value is left as it was.
        for (proto in protos){
            if(VPNUProtoConfig.isSupportedProto(proto)){
                preferredProto = VPNUProtoConfig(proto)
                setPreferredProtocol(preferredProto)
                break
            }
        }
        // If the current protocol is no longer offered, this switches to automatic selection and
        // flags a profile reload, so the next connect uses the preferred one.
        if(!protos.contains(getCurrentVPNUProtoConfig().getProtoString())){
            setVpnProtoAuto(true)
            setProfileReloadNeeded(true)
        }
        // Runs once: it seeds the current protocol from the preferred one, then sets the flag.
        // saveCurrentVPNUProtoConfig ignores a null preferred, but the flag is still set, so
        // seeding is not retried.
        if(!isPreferredProtocolsInitialized()){
            saveCurrentVPNUProtoConfig(preferredProto)
            setPreferredProtocolsInitialized(true)
        }
        // Saves the list actually used, fallback included, as a JSON array string for
        // getProtocolList.
        sharedPreferences.edit().putString(APP_PREF_PROTO_AVAILABLE_LIST, JSONArray(protos).toString()).apply()
    }

    internal fun getProtocolList(): List<String>{
        val protocolsArrayString = sharedPreferences.getString(APP_PREF_PROTO_AVAILABLE_LIST, null)
        // A missing or empty string skips parsing. An empty array, or a JSONException while
        // reading elements, also yields the supported list.
        val protocolsArr = if(TextUtils.isEmpty(protocolsArrayString)) null else JSONArray(protocolsArrayString)
        return if (protocolsArr != null && protocolsArr.length() > 0) {
            try {
                ArrayList<String>().apply {
                    for (i in 0 until protocolsArr.length()) {
                        add(protocolsArr.getString(i))
                    }
                }
            } catch (e: JSONException) {
                VPNUProtoConfig.getSupportedProtocolsString()
            }
        } else {
            VPNUProtoConfig.getSupportedProtocolsString()
        }
    }

    internal fun setPreferredProtocol(protoConfig: VPNUProtoConfig){
        sharedPreferences.edit().putString(APP_PREF_PROTO_PREFERRED, protoConfig.toString()).apply()
    }

    internal fun getPreferredProtocol(): VPNUProtoConfig {
        val protoString = sharedPreferences.getString(APP_PREF_PROTO_PREFERRED, null)
        return VPNUProtoConfig(protoString)
    }

    internal fun setPreferredProtocolsInitialized(initialized: Boolean){
        sharedPreferences.edit().putBoolean(APP_PREF_PROTO_PREFERRED_INITIALIZED, initialized).apply()
    }

    internal fun isPreferredProtocolsInitialized(): Boolean{
        return sharedPreferences.getBoolean(APP_PREF_PROTO_PREFERRED_INITIALIZED, false)
    }

    internal fun saveCurrentVPNUProtoConfig(vpnuProtoConfig: VPNUProtoConfig?){
        // Null is ignored, which leaves the previous current value in place.
        if(vpnuProtoConfig != null)
            sharedPreferences.edit().putString(APP_PREF_PROTO_CURRENT, vpnuProtoConfig.toString()).apply()
    }

    internal fun getCurrentVPNUProtoConfig(): VPNUProtoConfig {
        val protoString = sharedPreferences.getString(APP_PREF_PROTO_CURRENT, null)
        return VPNUProtoConfig(protoString)
    }

    internal fun getVPNUProtoConfigToConnect(): VPNUProtoConfig {
        if(isVpnProtoAuto()){
            // Compares with equals on VPNUProtoConfig and rewrites current only when it differs
            // from preferred. In manual mode the stored current value is returned unchanged.
            if(getCurrentVPNUProtoConfig() != getPreferredProtocol())
                saveCurrentVPNUProtoConfig(getPreferredProtocol())
        }
        return getCurrentVPNUProtoConfig()
    }
}
