/*
 * Volley cache that keeps nothing, so each request goes to the network and its responses are never
 * stored.
 */
package http;

import com.android.volley.Cache;

public class NoCache implements Cache {
    @Override
    public Cache.Entry get(String key) {
        // Null tells Volley the entry is missing, whatever the key.
        return null;
    }

    @Override
    public void put(String key, Cache.Entry entry) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void invalidate(String key, boolean fullExpire) {
    }

    @Override
    public void remove(String key) {
    }
}
