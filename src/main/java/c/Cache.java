package c;

/**
 * Volley's response cache under the names the http package uses: resolve, onResult and reset.
 * Entry is Volley's Cache.Entry.
 */
public interface Cache extends com.android.volley.Cache {
    Entry resolve(String key);

    void onResult(String key, Entry entry);

    void reset();

    @Override
    default Entry get(String key) {
        return resolve(key);
    }

    @Override
    default void put(String key, Entry entry) {
        onResult(key, entry);
    }

    @Override
    default void clear() {
        reset();
    }

    @Override
    default void initialize() {
    }

    @Override
    default void invalidate(String key, boolean fullExpire) {
        Entry entry = resolve(key);
        if (entry != null) {
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            onResult(key, entry);
        }
    }

    /**
     * Single entries are not removed; reset empties the whole cache.
     */
    @Override
    default void remove(String key) {
    }
}
