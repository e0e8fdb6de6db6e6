package http;

import c.Cache;

/**
 * No-op Cache: every lookup misses, and stored results and resets are ignored.
 */
public class StubListener implements Cache {
    @Override
    public Cache.Entry resolve(String key) {
        return null;
    }

    @Override
    public void onResult(String key, Cache.Entry entry) {
    }

    @Override
    public void reset() {
    }
}
