package network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * A failed request. networkResponse is null when no answer came (no connection, timeout).
 */
public class NetworkFailure extends Exception {
    public final NetworkResponse networkResponse;

    public NetworkFailure(VolleyError error) {
        super(error.getMessage(), error);
        networkResponse = error.networkResponse;
    }
}
