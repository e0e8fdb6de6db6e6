/*
 * Turns one engine's configuration into a single JSON string and back, so it can cross a Parcel
 * and be kept in the preferences. fromJson reads the protocol first. It then builds the IKEv2,
 * WireGuard or OpenVPN part from the "source" object, depending on the protocol type. toJson
 * writes that part's kept source back under the same key. Each constructor sets just one engine
 * part, and toJson picks the part to write by null checks, so a round trip relies on only one part
 * being set.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2.Ikev2Configuration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnConnection;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.wise2.Wise2Transport;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireGuardConfigParser;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireGuardConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireGuardException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A configuration ready for one engine: exactly one of the OpenVPN, IKEv2 and WireGuard parts is
 * set, together with the protocol it was made for. It crosses to the service's process, and is
 * kept by the controllers, as the JSON it was read from (toJson), and is read again from it.
 */
public class VpnConfiguration implements Parcelable {
    /**
     * Of these three engine parts, each constructor fills exactly one and leaves the other two
     * null.
     */
    private OpenVpnConnection openVpnConnection;
    private Ikev2Configuration ikev2Configuration;
    private WireGuardConfiguration wireguardConfiguration;
    private final VPNUProtoConfig vpnuProtoConfig;

    public VpnConfiguration(OpenVpnConnection openVpnConnection, VPNUProtoConfig vpnuProtoConfig) {
        this.openVpnConnection = openVpnConnection;
        this.vpnuProtoConfig = vpnuProtoConfig;
    }

    public VpnConfiguration(Ikev2Configuration ikev2Configuration, VPNUProtoConfig vpnuProtoConfig) {
        this.ikev2Configuration = ikev2Configuration;
        this.vpnuProtoConfig = vpnuProtoConfig;
    }

    public VpnConfiguration(WireGuardConfiguration wireguardConfiguration, VPNUProtoConfig vpnuProtoConfig) {
        this.wireguardConfiguration = wireguardConfiguration;
        this.vpnuProtoConfig = vpnuProtoConfig;
    }

    /**
     * Reads a configuration back from toJson()'s text.
     *
     * @throws IllegalArgumentException when the text is not such a configuration.
     */
    public static VpnConfiguration fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            VPNUProtoConfig protoConfig = new VPNUProtoConfig(json.getString("proto"));
            // A missing "wise2" key reads as false through optBoolean.
            protoConfig.setUseWise2(json.optBoolean("wise2"));
            JSONObject source = json.getJSONObject("source");
            // Protocol types other than IKEV2 and WIREGUARD all fall to the default branch and are
            // read as an OpenVPN profile.
            switch (protoConfig.getProtocolType()) {
                case IKEV2:
                    return new VpnConfiguration(new Ikev2Configuration(source), protoConfig);
                case WIREGUARD:
                    WireGuardConfiguration wireGuard = WireGuardConfigParser.parse(source);
                    // Server name and description sit at the top level beside "source". When
                    // toJson had null for them, put left the key out, so optString with a null
                    // fallback gives null back.
                    wireGuard.setServerName(json.optString("server_name", null));
                    wireGuard.setServerDescription(json.optString("server_description", null));
                    return new VpnConfiguration(wireGuard, protoConfig);
                default:
                    // With no "wise2_config" object, the connection is built without a transport
                    // and takes its servers from the source's addresses and endpoints.
                    JSONObject wise2 = json.optJSONObject("wise2_config");
                    return new VpnConfiguration(new OpenVpnConnection(source, protoConfig,
                            wise2 == null ? null : new Wise2Transport(wise2)), protoConfig);
            }
        } catch (JSONException | WireGuardException e) {
            // Both kinds of parse failure surface as one unchecked type, which
            // BaseVpnController.initialize catches before dropping the saved state.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return the protocol and the JSON each part was read from, which fromJson reads back.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject()
                    .put("proto", vpnuProtoConfig.getProtoString())
                    .put("wise2", vpnuProtoConfig.isUseWise2());
            // The part is chosen by null checks in the order IKEv2, WireGuard, then OpenVPN, so
            // the last branch expects the OpenVPN part to be set.
            if (ikev2Configuration != null) {
                json.put("source", ikev2Configuration.getSource());
            } else if (wireguardConfiguration != null) {
                json.put("source", wireguardConfiguration.getSource())
                        .put("server_name", wireguardConfiguration.getServerName())
                        .put("server_description", wireguardConfiguration.getServerDescription());
            } else {
                Wise2Transport wise2 = openVpnConnection.getWise2Transport();
                // org.json's put with a null value removes the key, so a connection without a
                // transport writes no "wise2_config", and fromJson reads that back as null.
                json.put("source", openVpnConnection.getSource())
                        .put("wise2_config", wise2 == null ? null : wise2.getSource());
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries only the JSON text. CREATOR parses it again, so the receiving side
        // gets newly built engine parts.
        dest.writeString(toJson());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VpnConfiguration> CREATOR = new Creator<VpnConfiguration>() {
        @Override
        public VpnConfiguration createFromParcel(Parcel in) {
            // A string that fromJson cannot read makes this throw IllegalArgumentException.
            return fromJson(in.readString());
        }

        @Override
        public VpnConfiguration[] newArray(int size) {
            return new VpnConfiguration[size];
        }
    };

    public OpenVpnConnection getOpenVpnConnection() {
        return openVpnConnection;
    }

    public Ikev2Configuration getIkev2Configuration() {
        return ikev2Configuration;
    }

    public WireGuardConfiguration getWireguardConfiguration() {
        return wireguardConfiguration;
    }

    public VPNUProtoConfig getVpnuProtoConfig() {
        return vpnuProtoConfig;
    }
}
