/*
 * Fetches the VPN server list through a KSTransport, parses its JSON into VPNUServer objects and
 * keeps the last good raw JSON in preferences as an offline fallback. getServers sends the
 * request, parses, then caches, and on failure it reparses the cached copy. Parsing also refills
 * two shared fields, the streaming server list and the recommended regions, so both stay empty or
 * null until a parse has succeeded. The async variants run the same calls on one worker thread, so
 * queued calls execute one at a time in submission order.
 */
package servers;

import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.CallbackExecutor;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services.VPNUServersManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerListManager implements VPNUServersManager {
    private static final String TAG = "ServerListManager";
    private static final String SERVERS_CACHE_PREF_KEY = "SERVERS_CACHE_KEY";
    /**
     * Wraps a single-thread executor, so async fetches never overlap each other.
     */
    private CallbackExecutor asyncExecutor;
    private final KSRequestBuilder requestBuilder;
    private KSTransport transport;
    /**
     * Stays null until the first successful parse, then is reused and cleared on each parse.
     * getStreamingServers treats null as "not fetched yet".
     */
    private List<VPNUServer> streamingServers;
    /**
     * Null until the first parse, then updated only when a response carries an optimal_servers
     * array.
     */
    private List<String> recommendedRegions;

    public ServerListManager(KSTransport transport) {
        this.transport = transport;
        this.requestBuilder = transport.getRequestBuilder();
        // Each instance creates its own worker thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        this.asyncExecutor = new CallbackExecutor(executor);
        streamingServers = null;
    }

    private String loadCachedServers() {
        return KSPreferencesManager.getInstance().getPreference(SERVERS_CACHE_PREF_KEY, null);
    }

    /**
     * Joins the CDN base and the server's flag_uri by plain concatenation, for example "c/" plus
     * "de.png" gives "c/de.png". It returns null when either part is empty or missing.
     */
    private String buildIconUrl(JSONObject serverJson, String cdnUrl) {
        if (!TextUtils.isEmpty(cdnUrl)) {
            String iconRelUrl = serverJson.optString("flag_uri", null);

            if (!TextUtils.isEmpty(iconRelUrl)) {
                return cdnUrl + iconRelUrl;
            }
        }

        return null;
    }

    private void saveCachedServers(String servers) {
        KSPreferencesManager.getInstance().savePreference(SERVERS_CACHE_PREF_KEY, servers);
    }

    @Override
    public void clearCache() {
        KSPreferencesManager.getInstance().clearPreference(SERVERS_CACHE_PREF_KEY);
    }

    private List<VPNUServer> parseServers(String serversJson) throws KSException {
        try {
            JSONObject response = new JSONObject(serversJson);
            // This value may be null, in which case every server's icon URL ends up null.
            String flagsCdnUrl = response.optString("flags_cdn_url", null);

            // Use the XXHDPI flag icons instead of the large ones
            if (flagsCdnUrl != null) {
                // Every occurrence of "large" in the base URL is replaced, not only the first.
                flagsCdnUrl = flagsCdnUrl.replace("large", "XXHDPI");
            }

            // A missing "servers" array throws JSONException, which becomes a KSException below.
            // The other arrays are optional and may be null.
            JSONArray serversArray = response.getJSONArray("servers");
            JSONArray vpsArray = response.optJSONArray("personal_servers");
            JSONArray freeArray = response.optJSONArray("free_servers");

            serversArray.toString();

            // The result lists regular servers first, then personal servers marked as VPS, then
            // free servers, each group kept in response order.
            List<VPNUServer> servers = new ArrayList<>();
            VPNUServer server;

            for (int i = 0; i < serversArray.length(); i++) {
                server = new VPNUServer(serversArray.getJSONObject(i));
                server.setIconUrl(buildIconUrl(serversArray.getJSONObject(i), flagsCdnUrl));
                server.toString();
                servers.add(server);
            }

            if (vpsArray != null) {
                for (int i = 0; i < vpsArray.length(); i++) {
                    server = new VPNUServer(vpsArray.getJSONObject(i));
                    server.setIconUrl(buildIconUrl(vpsArray.getJSONObject(i), flagsCdnUrl));
                    server.setVps(true);
                    server.toString();
                    servers.add(server);
                }
            }

            if (freeArray != null) {
                for (int i = 0; i < freeArray.length(); i++) {
                    server = new VPNUServer(freeArray.getJSONObject(i));
                    server.setIconUrl(buildIconUrl(freeArray.getJSONObject(i), flagsCdnUrl));
                    server.setFree(true);
                    server.toString();
                    servers.add(server);
                }
            }

            if (streamingServers == null) {
                streamingServers = new ArrayList<>();
            }

            // Cleared on every parse so the list matches the latest response. It is left empty
            // when stream_servers is absent or empty, and streaming servers are never added to the
            // returned list.
            streamingServers.clear();
            JSONArray streamingServersArray = response.optJSONArray("stream_servers");

            if (streamingServersArray != null && streamingServersArray.length() > 0) {
                for (int i = 0; i < streamingServersArray.length(); i++) {
                    server = new VPNUServer(streamingServersArray.getJSONObject(i));
                    server.setIconUrl(buildIconUrl(streamingServersArray.getJSONObject(i), flagsCdnUrl));
                    server.setStreaming(true);
                    server.toString();
                    streamingServers.add(server);
                }
            }

            if (recommendedRegions == null) {
                recommendedRegions = new ArrayList<>();
            }

            JSONArray optimalArray = response.optJSONArray("optimal_servers");

            // Without optimal_servers, the regions from an earlier parse are kept rather than
            // cleared.
            if (optimalArray != null) {
                recommendedRegions.clear();

                for (int i = 0; i < optimalArray.length(); i++) {
                    recommendedRegions.add(optimalArray.getString(i));
                }
            }

            return servers;
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
            // Any JSON error, including a malformed element in any array, is rethrown as a
            // KSException with code 1000. By this point the shared fields may already be partly
            // refilled.
            throw new KSException(new KSDefaultResponse(e, 1000));
        }
    }

    @Override
    public List<String> getRecommendedRegionsList() {
        // Returns the live list, or null before any parse, so callers see later refills in place.
        return this.recommendedRegions;
    }

    @Override
    public List<VPNUServer> getServers() throws KSException {
        KSRequest request;
        KSResponse response;

        List<VPNUServer> result;

        try {
            // The request asks for free regions too, which is what fills the free_servers array.
            request = requestBuilder.buildAPIRequest("vpn_regions");
            request.putParameterObject("free_regions", "1");
            response = transport.sendRequest(request);
            result = parseServers(response.getResponseMessage());
            // The raw JSON is cached only after it parses, so a malformed response never replaces
            // a good cached copy.
            saveCachedServers(response.getResponseMessage());

            return result;
        } catch (KSException e) {
            // Fall back to the last cached server list
            String cachedServers = loadCachedServers();

            // With no cached copy, the original transport or parse error is rethrown to the
            // caller.
            if (cachedServers != null) {
                // Parsing the cache can itself throw, and that error replaces the original one.
                result = parseServers(cachedServers);
            } else {
                throw e;
            }
        }

        return result;
    }

    @Override
    public Future<List<VPNUServer>> getServersAsync(VPNUCallback<List<VPNUServer>> listener) {
        // The listener and the returned Future both refer to the same queued call on the single
        // worker thread.
        return this.asyncExecutor.submit(new Callable<List<VPNUServer>>() {
            @Override
            public List<VPNUServer> call() throws Exception {
                return ServerListManager.this.getServers();
            }
        }, listener);
    }

    @Override
    public List<VPNUServer> getStreamingServers() throws KSException {
        // After any successful parse this list is non-null, even when empty, so later calls return
        // it without fetching again.
        if (streamingServers != null) {
            return streamingServers;
        }

        // Called for its side effect of refilling streamingServers. If it throws, the KSException
        // reaches the caller and the list stays null.
        getServers();

        return streamingServers;
    }

    @Override
    public Future<List<VPNUServer>> getStreamingServersAsync(VPNUCallback<List<VPNUServer>> listener) {
        return this.asyncExecutor.submit(new Callable<List<VPNUServer>>() {
            @Override
            public List<VPNUServer> call() throws Exception {
                return ServerListManager.this.getStreamingServers();
            }
        }, listener);
    }

}
