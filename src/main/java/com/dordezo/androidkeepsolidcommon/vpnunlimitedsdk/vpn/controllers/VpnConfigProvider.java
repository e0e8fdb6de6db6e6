/*
 * Produces a VpnConfiguration for a server and protocol by requesting it from the API and, on
 * failure, falling back to one persisted raw response. getConfiguration calls
 * requestConfiguration, which uses a separate endpoint for WireGuard, parses the response and only
 * then saves it. When that throws KSException, loadSavedConfig returns the stored response if
 * protocol and region match and it is less than a week old, and it is parsed again. fromJson
 * builds the same configurations from a locally supplied description, reshaped into the "config"
 * layout the parsers expect. When a log directory is set, each OpenVPN or IKEv2 parse assigns a
 * timestamped log path and first prunes old OpenVPN logs to four.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers;

import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig.ProtocolType;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2.Ikev2Configuration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnConnection;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.wise2.Wise2Transport;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireGuardConfigParser;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireGuardException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VpnConfigProvider {
    private static final String LOG_TAG = "VpnConfigProvider";

    private HashMap<CachedConfig, VpnConfiguration> configCache;
    private final KSTransport transport;
    private final KSRequestBuilder requestBuilder;

    /**
     * Null or empty means no log file: createLogFilePath then returns null and no "log-file" key
     * is injected.
     */
    private String logDirectory;

    public VpnConfigProvider(KSTransport transport) {
        this.transport = transport;
        this.requestBuilder = transport.getRequestBuilder();
        configCache = new HashMap<>();
    }

    /**
     * Only KSException triggers the fallback, and that includes parse failures because the parsers
     * wrap them. When no usable saved response exists, the original exception is rethrown.
     */
    public VpnConfiguration getConfiguration(VPNUServer server, VPNUProtoConfig protoConfig, boolean useCache) throws KSException {
        VpnConfiguration vpnConfiguration;

        try {
            vpnConfiguration = requestConfiguration(server, protoConfig);
        } catch (KSException e) {
            String savedConfig = loadSavedConfig(server, protoConfig);
            if (savedConfig != null) {
                // Re-parsing creates a fresh log path, and a KSException thrown here replaces the
                // original one.
                vpnConfiguration = parseConfiguration(server, savedConfig, protoConfig);
            } else {
                throw e;
            }
        }

        return vpnConfiguration;
    }

    private VpnConfiguration requestConfiguration(VPNUServer server, VPNUProtoConfig protoConfig) throws KSException {
        if (TextUtils.isEmpty(server.getRegion())) {
            // Error code 2003 still goes through getConfiguration's fallback, because it is a
            // KSException.
            throw transport.getLocalizedException(2003);
        }

        if (protoConfig.getProtocolType().equals(ProtocolType.WIREGUARD)) {
            return requestWireGuardConfig(server);
        }

        // Every non-WireGuard protocol goes through "configinfo", with the protocol string and the
        // region as parameters.
        KSRequest request = requestBuilder.buildAPIRequest("configinfo");
        request.putParameterObject("protocol", protoConfig.getProtoString());
        request.putParameterObject("region", server.getRegion());

        KSResponse response = transport.sendRequest(request);

        VpnConfiguration vpnConfiguration;

        // Parsing comes before saving, so a response that fails to parse is never stored.
        vpnConfiguration = parseConfiguration(server, response.getResponseMessage(), protoConfig);
        saveConfig(CachedConfig.create(server, protoConfig, response.getResponseMessage()));

        return vpnConfiguration;
    }

    private VpnConfiguration requestWireGuardConfig(VPNUServer server) throws KSException {
        KSRequest wgRequest = requestBuilder.buildAPIRequest("wireguard_client_config");
        wgRequest.putParameterObject("hostname", server.getRegion());
        // The region is sent as "hostname", and the VPS flag is sent as "1" or "0".
        wgRequest.putParameterObject("is_vps", server.isVps() ? "1" : "0");
        KSResponse wgResponse = transport.sendRequest(wgRequest);

        VpnConfiguration vpnConfiguration;

        vpnConfiguration = parseWireGuardResponse(wgResponse.getResponseMessage(), server);

        // Saved under a new VPNUProtoConfig("wireguard") rather than the caller's object, so the
        // later equality check in loadSavedConfig compares against that.
        saveConfig(CachedConfig.create(server, new VPNUProtoConfig("wireguard"), wgResponse.getResponseMessage()));

        return vpnConfiguration;

    }


    /**
     * Dispatches on protocol type: WireGuard is parsed without a log path, IKEV2 goes to
     * parseIkev2Config, and every other type goes to the OpenVPN parser. JSON errors become
     * KSException with code 1000.
     */
    private VpnConfiguration parseConfiguration(VPNUServer server, String response, VPNUProtoConfig protoConfig) throws KSException {
        VpnConfiguration vpnConfiguration;
        if (protoConfig.getProtocolType().equals(ProtocolType.WIREGUARD)) {
            vpnConfiguration = parseWireGuardResponse(response, server);
        } else {
            try {
                // Computed before parsing. When a log directory is set, this also prunes logs.
                String logPath = createLogFilePath(protoConfig.getProtocolType());
                JSONObject responseObject = new JSONObject(response);
                vpnConfiguration = protoConfig.getProtocolType() == ProtocolType.IKEV2 ?
                        parseIkev2Config(responseObject, protoConfig, logPath) :
                        parseOpenVpnConfig(responseObject, protoConfig, logPath);

            } catch (JSONException e) {
                e.printStackTrace();

                throw new KSException(new KSDefaultResponse(e, 1000));
            }
        }
        return vpnConfiguration;
    }

    private VpnConfiguration parseWireGuardResponse(String response, VPNUServer server) throws KSException {
        VpnConfiguration vpnConfiguration;
        try {
            JSONObject wireguardObject = new JSONObject(response);
            vpnConfiguration = parseWireGuardConfig(wireguardObject);

            vpnConfiguration.getWireguardConfiguration().setServerName(server.getName());
            // A null description, or the literal text "null", becomes an empty string.
            String desc = (server.getDescription() == null || server.getDescription().equals("null")) ? "" : server.getDescription();
            vpnConfiguration.getWireguardConfiguration().setServerDescription(desc);
        } catch (JSONException | WireGuardException e) {
            e.printStackTrace();

            throw new KSException(new KSDefaultResponse(e, 1000));
        }
        return vpnConfiguration;
    }

    private VpnConfiguration parseWireGuardConfig(JSONObject jsonObject) throws JSONException, WireGuardException {
        JSONObject wgConfigJson = jsonObject.getJSONObject("wireguard_config");
        // WireGuard configurations always get UDP transport, whatever the caller asked for.
        return new VpnConfiguration(WireGuardConfigParser.parse(wgConfigJson), new VPNUProtoConfig(ProtocolType.WIREGUARD, VPNUProtoConfig.Transport.UDP));
    }

    private VpnConfiguration parseIkev2Config(JSONObject jsonObject, VPNUProtoConfig protoConfig, String logPath) throws JSONException {
        JSONObject ikev2ConfigJson = jsonObject.getJSONObject("config");
        // Written into the config JSON before the configuration object is built, replacing any
        // "log-file" the server supplied.
        if (!TextUtils.isEmpty(logPath)) {
            ikev2ConfigJson.put("log-file", logPath);
        }
        Ikev2Configuration ikev2Configuration = new Ikev2Configuration(ikev2ConfigJson);
        return new VpnConfiguration(ikev2Configuration, protoConfig);
    }

    private VpnConfiguration parseOpenVpnConfig(JSONObject jsonObject, VPNUProtoConfig protoConfig, String logPath) throws JSONException {
        JSONObject openVpnConfigJson = jsonObject.getJSONObject("config");

        if (!TextUtils.isEmpty(logPath)) {
            openVpnConfigJson.put("log-file", logPath);
        }

        VpnConfiguration vpnConfiguration;
        // Wise2 is used only when the type is WISE and the response has a "wise2_config" object.
        // An OVPN response carrying one ignores it. This branch also sets useWise2 on the caller's
        // protoConfig.
        if (protoConfig.getProtocolType() == ProtocolType.WISE
                && jsonObject.optJSONObject("wise2_config") != null
        ) {
            Wise2Transport wise2Transport = new Wise2Transport(jsonObject.getJSONObject("wise2_config"));
            protoConfig.setUseWise2(true);
            vpnConfiguration = new VpnConfiguration(new OpenVpnConnection(openVpnConfigJson, protoConfig, wise2Transport), protoConfig);
        } else {
            vpnConfiguration = new VpnConfiguration(new OpenVpnConnection(openVpnConfigJson, protoConfig), protoConfig);
        }

        return vpnConfiguration;
    }


    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    /**
     * Produces a path such as <dir>/openvpn-log-<millis>.log. Types outside OVPN, WISE and IKEV2
     * keep an empty prefix, giving "-<millis>.log". Only the path is built; no file is created
     * here.
     */
    private String createLogFilePath(ProtocolType protocolType) {
        if (!TextUtils.isEmpty(logDirectory)) {
            // Pruning runs before the new name exists, so it counts only files already on disk.
            cleanOldLogs();
            String logPrefix = "";
            switch (protocolType) {
                case OVPN:
                case WISE:
                    logPrefix = "openvpn-log";
                    break;
                case IKEV2:
                    logPrefix = "ikev2-log";
                    break;
            }
            File logFile = new File(logDirectory, logPrefix + "-" + System.currentTimeMillis() + ".log");
            return logFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Only files starting with "openvpn-log" are considered, so IKEv2 logs are never deleted here.
     */
    private void cleanOldLogs() {
        List<File> logFiles = new ArrayList<>();
        File logDir = new File(logDirectory);
        if (logDir.isDirectory()) {
            File[] logDirFiles = logDir.listFiles();
            for (int i = 0; i < logDirFiles.length; i++) {
                String fileName = logDirFiles[i].getName();
                if (fileName.startsWith("openvpn-log")) {
                    logFiles.add(logDirFiles[i]);
                }
            }
        }
        // Sorts by the numeric millisecond index, largest first, so the newest logs come first.
        Collections.sort(logFiles, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                String log1Index = extractLogIndex(file1);
                String log2Index = extractLogIndex(file2);

                // Files with an empty or non-numeric index compare as equal, so the stable sort
                // keeps their relative order.
                if (TextUtils.isEmpty(log1Index) || TextUtils.isEmpty(log2Index)) {
                    return 0;
                }

                try {
                    long log1 = Long.parseLong(log1Index);
                    long log2 = Long.parseLong(log2Index);
                    // Newest first
                    return Long.valueOf(log2).compareTo(log1);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });

        // Only the first four files of the sorted list, the newest, are kept
        for (int i = 0; i < logFiles.size(); i++) {
            // Example: six logs sorted newest first lose indices 4 and 5, the two oldest. The
            // result of delete is not checked.
            if (i >= 4) {
                logFiles.get(i).delete();
            }
        }
    }

    /**
     * "openvpn-log-1234.log" splits into ["", "1234.log"], then "1234.log" splits into ["1234"],
     * giving "1234".
     */
    private String extractLogIndex(File logFile) {
        return logFile.getName().split("openvpn-log-")[1].split("\\.log")[0];
    }

    private void saveConfig(CachedConfig config) {
        // A single fixed key, so each successful fetch replaces the previous saved response
        // whatever its server or protocol.
        KSPreferencesManager.getInstance().saveJSONPreference("SAVED_CONFIG_PREF_KEY", config.toJson());
    }


    /**
     * Returns the raw stored response, not a parsed configuration. Protocols are compared with
     * VPNUProtoConfig.equals and regions by string equality.
     */
    private String loadSavedConfig(VPNUServer server, VPNUProtoConfig protoConfig) {
        CachedConfig savedConfig = null;

        JSONObject savedConfigJson = KSPreferencesManager.getInstance().getJSONPreference("SAVED_CONFIG_PREF_KEY");
        if (savedConfigJson != null) {
            savedConfig = new CachedConfig(savedConfigJson);
        }

        if (savedConfig != null
                && savedConfig.getProtoConfig().equals(protoConfig)
                && savedConfig.getRegion().equals(server.getRegion())
                && !savedConfig.isExpired()) {
            return savedConfig.getResponse();
        }
        return null;
    }

    /**
     * Maps "protocol": exactly "ikev2" gives IKEV2, anything containing "wise" gives WISE
     * ("wise-2" or "wise2" also set useWise2), and anything else gives OVPN. "proto" of "tcp" or
     * "udp" sets the transport, and other values leave the default. Example: protocol "wise2" with
     * proto "tcp" gives WISE, Wise2 and TCP, reshaped by buildWiseJson.
     */
    public VpnConfiguration fromJson(VPNUServer server, JSONObject json) throws KSException {
        try {
            VPNUProtoConfig protoConfig = new VPNUProtoConfig(null);
            String protocol = json.getString("protocol");
            String proto = json.optString("proto", null);

            if (protocol.equals("ikev2")) {
                protoConfig.setProtocolType(ProtocolType.IKEV2);
            } else if (protocol.contains("wise")) {
                protoConfig.setProtocolType(ProtocolType.WISE);
                if (protocol.equals("wise-2") || protocol.equals("wise2")) {
                    protoConfig.setUseWise2(true);
                }
            } else {
                protoConfig.setProtocolType(ProtocolType.OVPN);
            }

            if (proto != null) {
                if (proto.equals("tcp")) {
                    protoConfig.setTransport(VPNUProtoConfig.Transport.TCP);
                } else if (proto.equals("udp")) {
                    protoConfig.setTransport(VPNUProtoConfig.Transport.UDP);
                }
            }


            // The log path, and with it the pruning, is produced before reshaping, so it happens
            // even when reshaping throws.
            String logPath = createLogFilePath(protoConfig.getProtocolType());

            // WISE and OVPN both use the ports/hosts layout of buildWiseJson, while IKEV2 uses
            // buildIkev2Json.
            switch (protoConfig.getProtocolType()) {
                case WISE:
                case OVPN:
                    JSONObject wiseConfig = buildWiseJson(server, json, proto);
                    return parseOpenVpnConfig(wiseConfig, protoConfig, logPath);
                case IKEV2:
                    return parseIkev2Config(buildIkev2Json(server, json), protoConfig, logPath);
                default:
                    return null;
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();

            throw new KSException(new KSDefaultResponse(e, 1000));
        }
    }

    /**
     * Copies every top-level key except hosts, password, va_login and protocol. "region_full" and
     * "region_description" are written first, so same-named input keys overwrite them. Hosts
     * ["a","b"] become addresses [{"ip":"a"},{"ip":"b"}], wrapped under "config".
     */
    private JSONObject buildIkev2Json(VPNUServer server, JSONObject obj) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("region_full", server.getName());
        jsonObject.put("region_description", server.getDescription());

        Iterator<String> keys = obj.keys();

        while (keys.hasNext()) {
            String key = keys.next();

            if (key.equals("hosts")
                    || key.equals("password")
                    || key.equals("va_login")
                    || key.equals("protocol")
            ) {
                continue;
            }

            jsonObject.put(key, obj.get(key));
        }

        JSONArray addresses = new JSONArray();

        JSONArray hosts = obj.getJSONArray("hosts");

        for (int i = 0; i < hosts.length(); i++) {
            JSONObject host = new JSONObject();
            host.put("ip", hosts.getString(i));
            addresses.put(host);
        }

        jsonObject.put("addresses", addresses);

        JSONObject configJson = new JSONObject();
        configJson.put("config", jsonObject);

        return configJson;
    }

    /**
     * Each port becomes an endpoint carrying the outer "proto". Example: ports [443, 1194] with
     * proto "udp" give two UDP endpoints. With a null proto, org.json drops the key and each
     * endpoint holds only "port".
     */
    private JSONObject buildWiseJson(VPNUServer server, JSONObject obj, String proto) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("region_full", server.getName());
        jsonObject.put("region_description", server.getDescription());

        JSONObject wise2Object = obj.optJSONObject("wise2_config");

        Iterator<String> keys = obj.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("hosts")
                    || key.equals("ports")
                    || key.equals("proto")
                    || key.equals("protocol")
                    || key.equals("wise2_config")
            ) {
                continue;
            }
            jsonObject.put(key, obj.get(key));
        }

        JSONArray endpoints = new JSONArray();

        JSONArray ports = obj.getJSONArray("ports");

        for (int i = 0; i < ports.length(); i++) {
            JSONObject port = new JSONObject();
            port.put("proto", proto);
            port.put("port", ports.getInt(i));
            endpoints.put(port);
        }

        jsonObject.put("endpoints", endpoints);

        JSONArray addresses = new JSONArray();

        JSONArray hosts = obj.getJSONArray("hosts");

        for (int i = 0; i < hosts.length(); i++) {
            JSONObject host = new JSONObject();
            host.put("ip", hosts.getString(i));
            addresses.put(host);
        }

        jsonObject.put("addresses", addresses);

        JSONObject configJson = new JSONObject();
        configJson.put("config", jsonObject);

        // Placed beside "config" at top level, where parseOpenVpnConfig looks for it with
        // optJSONObject.
        if (wise2Object != null) {
            configJson.put("wise2_config", wise2Object);
        }

        return configJson;

    }


    public void clearCache() {
        configCache.clear();
    }

    /**
     * One saved response, stored in preferences through toJson and restored with the JSON
     * constructor.
     */
    private static class CachedConfig {
        private VPNUProtoConfig protoConfig;
        private String response;
        private String region;
        private long timestamp;

        public CachedConfig(String region, long timestamp, VPNUProtoConfig protoConfig, String response) {
            this.region = region;
            this.timestamp = timestamp;
            this.protoConfig = protoConfig;
            this.response = response;
        }

        public CachedConfig(JSONObject obj) {
            this.region = obj.optString("region");
            // A missing timestamp reads as 0, so such an entry is always treated as expired.
            this.timestamp = obj.optLong("timestamp", 0L);
            // Rebuilt from the string written by getProtoString in toJson.
            this.protoConfig = new VPNUProtoConfig(obj.optString("protoConfig"));
            this.response = obj.optString("response");
        }


        public static CachedConfig create(VPNUServer server, VPNUProtoConfig protoConfig, String response) {
            return new CachedConfig(server.getRegion(), System.currentTimeMillis(), protoConfig, response);
        }

        public VPNUProtoConfig getProtoConfig() {
            return protoConfig;
        }

        public String getResponse() {
            return response;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getRegion() {
            return region;
        }

        public boolean isExpired() {
            // 7*24*60*60*1000 = 604,800,000, which fits in an int. An entry saved at T counts as
            // expired from T + 604,800,000 ms on, because the check uses >=.
            long ttl = 7 * 24 * 60 * 60 * 1000; //One week in milliseconds
            return System.currentTimeMillis() - getTimestamp() >= ttl;
        }

        @Override
        public int hashCode() {
            // Derived from region and protoConfig.toString() only, so timestamp and response play
            // no part in identity.
            return (region + ":" + protoConfig.toString()).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CachedConfig) {
                // Equality compares hash codes, so two entries are equal whenever their
                // "region:proto" strings hash alike.
                return o.hashCode() == hashCode();
            } else {
                return false;
            }
        }

        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("region", region);
                object.put("timestamp", timestamp);
                object.put("protoConfig", protoConfig.getProtoString());
                object.put("response", response);
                return object;
            } catch (JSONException e) {
                // On a JSONException this returns null, which saveConfig passes straight to the
                // preference manager.
                return null;
            }
        }

    }
}
