package http;

import c.ApiRequest;
import c.NetworkCallbacks;
import c.RawNetworkResponse;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;

import java.io.UnsupportedEncodingException;

/**
 * Decodes the response body as text and hands it to one listener until the request is cancelled.
 */
public class StringRequest extends ApiRequest<String> {

    private final Object mLock = new Object();


    private NetworkCallbacks.ResponseListener<String> mListener;

    public StringRequest(KSRequest.VPNURequestEndpointType type,  int method,String url,
                         NetworkCallbacks.ResponseListener<String> listener, NetworkCallbacks.ErrorListener errorListener) {
        super(method, type, url, errorListener);
        mListener = listener;
    }

    @Override
    protected void deliverResponse(String response) {
        NetworkCallbacks.ResponseListener<String> listener;
        // The listener is read under the lock but called outside it, so a concurrent cancel cannot
        // clear it mid-call and the callback never holds the lock.
        synchronized (this.mLock) {
            listener = this.mListener;
        }

        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected NetworkCallbacks<String> parseResponse(RawNetworkResponse response) {
        String parsed;

        try {
            // Uses the charset named in the headers. If that name is unsupported, the text is
            // decoded with the platform default charset.
            parsed = new String(response.data, HttpHeaders2.charsetFromHeaders(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        return NetworkCallbacks.success(parsed, HttpHeaders2.parseCacheHeaders(response));
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            // Once cleared, later deliveries reach no listener.
            mListener = null;
        }
    }
}
