package c;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;

import network.NetworkFailure;

/**
 * A Volley request that parses its answer into NetworkCallbacks and reports failures as
 * NetworkFailure.
 */
public abstract class ApiRequest<T> extends Request<T> {

    public ApiRequest(int method, KSRequest.VPNURequestEndpointType endpointType, String url, final NetworkCallbacks.ErrorListener errorListener) {
        super(method, url, error -> errorListener.onError(new NetworkFailure(error)));
    }

    protected abstract NetworkCallbacks<T> parseResponse(RawNetworkResponse response);

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        NetworkCallbacks<T> parsed = parseResponse(new RawNetworkResponse(response));
        return Response.success(parsed.result, parsed.cacheEntry);
    }
}
