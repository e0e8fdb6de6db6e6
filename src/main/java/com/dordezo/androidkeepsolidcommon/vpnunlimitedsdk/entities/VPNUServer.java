/*
 * Holds one region from a JSON object. region is required, and the constructor throws
 * JSONException without it; the other read fields fall back to "", 0 or false. Only vps, free,
 * streaming and iconUrl can change after construction. equals and hashCode use region alone, so
 * two servers with the same region but different other fields are equal and count as one in sets
 * and as map keys.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One VPN region of the vpn_regions reply. The region is its unique id.
 */
public class VPNUServer {
    private final String region;
    private final String name;
    private final String description;
    private final int priority;
    private final boolean optimal;
    private boolean vps;
    private boolean free;
    private boolean streaming;
    private String iconUrl;

    public VPNUServer(JSONObject json) throws JSONException {
        // getString throws when "region" is missing, so each instance has the non-null region that
        // equals and hashCode dereference.
        region = json.getString("region");
        name = json.optString("name", "");
        description = json.optString("description", "");
        priority = json.optInt("priority", 0);
        // free, streaming and the icon URL are not read from the JSON; they stay false or null
        // until their setters run.
        vps = json.optBoolean("is_vps", false);
        optimal = json.optBoolean("is_optimal", false);
    }

    public String getRegion() {
        return region;
    }

    /**
     * Returns the same value as getRegion.
     */
    public String getUniqueStringId() {
        return region;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isOptimal() {
        return optimal;
    }

    public boolean isVps() {
        return vps;
    }

    public void setVps(boolean vps) {
        this.vps = vps;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VPNUServer && region.equals(((VPNUServer) o).region);
    }

    @Override
    public int hashCode() {
        return region.hashCode();
    }

    @Override
    public String toString() {
        return "VPNUServer{" + region + ", " + name + ", vps=" + vps + ", free=" + free + ", streaming=" + streaming + '}';
    }
}
