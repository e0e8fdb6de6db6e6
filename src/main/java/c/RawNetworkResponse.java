package c;

import com.android.volley.NetworkResponse;

/**
 * Status, body and headers of one answer, as a request parses them.
 */
public class RawNetworkResponse extends NetworkResponse {
    public RawNetworkResponse(NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
    }
}
