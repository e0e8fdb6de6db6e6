package c;

import network.NetworkFailure;

/**
 * A parsed answer (result and cache entry), and the listeners that receive answers and failures.
 */
public class NetworkCallbacks<T> {
    final T result;
    final Cache.Entry cacheEntry;

    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onError(NetworkFailure error);
    }

    private NetworkCallbacks(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    public static <T> NetworkCallbacks<T> success(T result, Cache.Entry cacheEntry) {
        return new NetworkCallbacks<>(result, cacheEntry);
    }
}
