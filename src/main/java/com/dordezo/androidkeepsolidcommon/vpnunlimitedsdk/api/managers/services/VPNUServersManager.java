/*
 * Contract for reading VPN server lists. Plain and streaming servers can each be fetched either
 * blocking, throwing KSException, or in the background through a VPNUCallback and a Future. It
 * also gives the recommended regions and clearCache to drop cached results.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;

import java.util.List;
import java.util.concurrent.Future;

public interface VPNUServersManager {
    void clearCache();

    List<String> getRecommendedRegionsList();

    List<VPNUServer> getServers() throws KSException;

    Future<List<VPNUServer>> getServersAsync(VPNUCallback<List<VPNUServer>> listener);

    List<VPNUServer> getStreamingServers() throws KSException;

    Future<List<VPNUServer>> getStreamingServersAsync(VPNUCallback<List<VPNUServer>> listener);
}
