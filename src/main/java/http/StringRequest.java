/*
 * Volley request that decodes the response body into a String and passes it to a listener on
 * delivery. The mLock monitor guards the listener field, which delivery reads and cancel clears,
 * so a cancelled request delivers nothing afterwards.
 */
package http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {

    private final Object mLock = new Object();


    private Response.Listener<String> mListener;

    public StringRequest(KSRequest.VPNURequestEndpointType type,  int method,String url,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected void deliverResponse(String response) {
        Response.Listener<String> listener;
        // The listener is read under the lock but called outside it, so a slow callback never
        // holds up a concurrent cancel.
        synchronized (this.mLock) {
            listener = this.mListener;
        }

        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;

        try {
            // The charset comes from the Content-Type header, with UTF-8 when the header names
            // none.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name lands here, and the bytes are decoded with the platform
            // default encoding instead.
            parsed = new String(response.data);
        }

        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void cancel() {
        // The listener is cleared after the base cancel, so a delivery racing with this call sees
        // either the old listener or null.
        super.cancel();
        synchronized (mLock) {
            mListener = null;
        }
    }
}
