package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

import java.util.Arrays;
import java.util.List;

/**
 * A VPN protocol and its transport. The protocol string ("openvpn", "wise udp", "wise tcp",
 * "wise tls", "ikev2", "wireguard") is what the API and the preferences hold; two configs are
 * equal when their protocol strings are, and the String constructor turns a protocol string back
 * into an equal config. A null or unknown string gives OpenVPN over UDP.
 */
public class VPNUProtoConfig {

    public enum ProtocolType {
        OVPN(1), WISE(2), WISE_TLS(3), IKEV2(4), WIREGUARD(5);

        private final int value;

        ProtocolType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * @return the type of the stored value; an unknown value (e.g. 0, nothing stored) gives OVPN.
         */
        public static ProtocolType valueOf(int value) {
            for (ProtocolType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return OVPN;
        }
    }

    public enum Transport {
        TCP, UDP, UNDEF
    }

    private static final List<String> SUPPORTED_PROTOCOLS =
            Arrays.asList("openvpn", "wise udp", "wise tcp", "wise tls", "ikev2", "wireguard");

    private ProtocolType protocolType;
    private Transport transport;
    private boolean useWise2;

    public VPNUProtoConfig(ProtocolType protocolType, Transport transport) {
        this.protocolType = protocolType;
        this.transport = transport;
    }

    public VPNUProtoConfig(String protoString) {
        this(ProtocolType.OVPN, Transport.UDP);
        if (protoString == null) {
            return;
        }
        switch (protoString) {
            case "wise udp":
                protocolType = ProtocolType.WISE;
                break;
            case "wise tcp":
                protocolType = ProtocolType.WISE;
                transport = Transport.TCP;
                break;
            case "wise tls":
                protocolType = ProtocolType.WISE_TLS;
                transport = Transport.TCP;
                break;
            case "ikev2":
                protocolType = ProtocolType.IKEV2;
                break;
            case "wireguard":
                protocolType = ProtocolType.WIREGUARD;
                break;
        }
    }

    public static List<String> getSupportedProtocolsString() {
        return SUPPORTED_PROTOCOLS;
    }

    public static boolean isSupportedProto(String protoString) {
        return SUPPORTED_PROTOCOLS.contains(protoString);
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    public Transport getTransport() {
        return transport;
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    public boolean isUseWise2() {
        return useWise2;
    }

    public void setUseWise2(boolean useWise2) {
        this.useWise2 = useWise2;
    }

    /**
     * Wise is "wise udp" over UDP and "wise tcp" otherwise; the other types have one string each.
     */
    public String getProtoString() {
        switch (protocolType) {
            case WISE:
                return transport == Transport.UDP ? "wise udp" : "wise tcp";
            case WISE_TLS:
                return "wise tls";
            case IKEV2:
                return "ikev2";
            case WIREGUARD:
                return "wireguard";
            default:
                return "openvpn";
        }
    }

    @Override
    public String toString() {
        return getProtoString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VPNUProtoConfig && ((VPNUProtoConfig) o).getProtoString().equals(getProtoString());
    }

    @Override
    public int hashCode() {
        return getProtoString().hashCode();
    }
}
