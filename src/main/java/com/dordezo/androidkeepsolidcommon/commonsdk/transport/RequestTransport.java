/*
 * Singleton that sends HTTP requests through the NetworkQueue Volley queue. Before each send it
 * maps the endpoint type or a known URL to the current base URL held by UrlRotator. sendRequest
 * builds a StringRequest with either a JSON body or form parameters and wraps the caller's
 * listeners in ResponseLogListener and RequestErrorListener, both of which hand work to new
 * threads. On failure, RequestErrorListener reports HTTP status codes to an optional
 * HTTPErrorCodeEventListener. When retry is enabled and the device is online, it resends to a
 * newer resolved URL or advances the rotator and resends with retry off. init sets up the queue
 * and hostname checks; startQueue and stopQueue control the queue. The static rotatorTypes set is
 * shared by every rotator lookup here.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import android.content.Context;

import network.NetworkQueue;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities.UrlType;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator.InternetChecker;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator.UrlRotator;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.HTTPErrorCodeEventListener;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.LogUtils;

import http.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import kotlin.collections.SetsKt;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestTransport {
    static final String TAG = "RequestTransport";
    /**
     * Mutable set that starts with DEFAULT. It is passed to every UrlRotator.getInstance call in
     * this class and grows through addRotatorTypes.
     */
    static final Set<UrlRotator.ROTATOR_API_TYPE> rotatorTypes = SetsKt.hashSetOf(new UrlRotator.ROTATOR_API_TYPE[]{UrlRotator.ROTATOR_API_TYPE.DEFAULT});

    public static UrlType resolveUrlType(final KSRequest.VPNURequestEndpointType endpointType, final String url) {
        switch (endpointType) {
            case VPNURequestEndpointTypeSimplexAPI:
                return UrlType.API_SIMPLEX;
            case VPNURequestEndpointTypeVpnuAPI:
                return UrlType.API_VPNU;
            case VPNURequestEndpointTypeSimplexAuth:
                return UrlType.AUTH_SIMPLEX;
            default:
                break;
        }

        UrlType urlType = UrlType.UNRESOLVED;
        try {
            if (url.equals("https://api.alpha-host.example/api/v1")
                    || url.equals("https://dev-api.alpha-host.example/api/v1")
                    || hasUrlPrefix(url, "https://api-vp")
                    || hasUrlPrefix(url, "https://dev-api-vp")
                    || url.equals(Objects.requireNonNull(UrlRotator.Companion.getInstance(rotatorTypes).getCurrentUrls()).getApiVp())) {
                urlType = UrlType.API_VPNU;

            } else if (url.equals("https://api.beta-host.example/api/v1")
                    || url.equals("https://dev-api.beta-host.example/api/v1")
                    || hasUrlPrefix(url, "https://api-sx")
                    || hasUrlPrefix(url, "https://dev-api-sx")
                    || url.equals(Objects.requireNonNull(UrlRotator.Companion.getInstance(rotatorTypes).getCurrentUrls()).getApiSx())) {
                urlType = UrlType.API_SIMPLEX;

            } else if (url.equals("https://auth.beta-host.example/api/v1")
                    || url.equals("https://dev-auth.beta-host.example/api/v1")
                    || hasUrlPrefix(url, "https://auth-sx")
                    || hasUrlPrefix(url, "https://dev-auth-sx")
                    || url.equals(Objects.requireNonNull(UrlRotator.Companion.getInstance(rotatorTypes).getCurrentUrls()).getAuthSx())) {
                urlType = UrlType.AUTH_SIMPLEX;
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return urlType;
    }

    /**
     * If the rotator has no current URL set, requireNonNull throws NullPointerException, not
     * KSException. validateUrl returns its input unchanged.
     */
    public static String getUrl(final UrlType urlType) throws KSException {
        return validateUrl(Objects.requireNonNull(UrlRotator.Companion.getInstance(rotatorTypes).getCurrentUrls()).getUrlByType(urlType));
    }

    private static String validateUrl(String url) throws KSException {
        return url;
    }

    private static boolean hasUrlPrefix(String url, String prefix) {
        return url.startsWith(prefix);
    }

    /**
     * Swaps a recognised URL for the rotator's current URL of the same type; an unresolved url
     * passes through unchanged. For example, an old api-vp URL becomes the rotator's present
     * ApiVp. handleError treats a change like this as a reason to resend.
     */
    final String resolveUrl(KSRequest.VPNURequestEndpointType endpointType, String url) throws KSException {
        UrlType urlType = resolveUrlType(endpointType, url);
        if (urlType != UrlType.UNRESOLVED) {
            return getUrl(urlType);
        }
        return url;
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized RequestTransport getInstance() {
        if (instance == null) {
            instance = new RequestTransport();
        }
        return instance;
    }

    private RequestTransport() {
    }

    private static RequestTransport instance;

    public static String getApiSxUrl() throws KSException {
        return validateUrl(Objects.requireNonNull(UrlRotator.Companion.getInstance(rotatorTypes).getCurrentUrls()).getApiSx());
    }

    public static String getAuthSxUrl() throws KSException {
        return validateUrl(Objects.requireNonNull(UrlRotator.Companion.getInstance(rotatorTypes).getCurrentUrls()).getAuthSx());
    }

    public static String getApiVpUrl() throws KSException {
        return validateUrl(Objects.requireNonNull(UrlRotator.Companion.getInstance(rotatorTypes).getCurrentUrls()).getApiVp());
    }

    /**
     * context must be non-null; NetworkQueue is initialised from it before any request is added.
     */
    public void init(final Context context) {
        NetworkQueue.getInstance().init(context);
        final Context applicationContext = context.getApplicationContext();

        X509HostnameVerifier SSL_HOSTNAME_VERIFIER = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier(SSL_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", socketFactory, 443));
        SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), schemeRegistry);
        new DefaultHttpClient(mgr, httpclient.getParams());

        // Sets strict hostname checking as the process-wide default for every HttpsURLConnection
        // opened after this call.
        HttpsURLConnection.setDefaultHostnameVerifier(SSL_HOSTNAME_VERIFIER);
    }

    /**
     * Resolves urlStr before building the request. bodyMap and headers must be non-null because
     * both are logged through toString. checkAfterResponse decides whether RequestErrorListener
     * tries the retry path on failure.
     */
    public void sendRequest(final KSRequest.VPNURequestEndpointType requestEndpointType,
                            int method,
                            String urlStr,
                            String tag,
                            final HashMap<String, String> bodyMap,
                            final Map<String, String> headers,
                            final RequestParamsMode paramsMode,
                            final Response.Listener<String> _responseListener,
                            Response.ErrorListener _errorListener,
                            boolean checkAfterResponse) throws KSException {
        Request<String> request;
        // The URL is resolved before the request is built, so the request and its error listener
        // hold the same resolved URL. handleError compares later resolutions against that URL.
        final String url = resolveUrl(requestEndpointType, urlStr);

        LogUtils.prepareJson(bodyMap.toString());
        LogUtils.prepareMap(headers.toString());
        // BODY mode sends the map as a JSON object; any other mode sends it as form parameters
        // through getParams.
        if (paramsMode == RequestParamsMode.BODY) {
            request = new StringRequest(requestEndpointType, method, url, new ResponseLogListener(tag, _responseListener),
                    new RequestErrorListener(tag, _errorListener, checkAfterResponse, requestEndpointType, url, method, bodyMap, headers, paramsMode, _responseListener)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Each entry becomes a JSON string value. A key that makes put throw is
                    // printed and skipped instead of failing the whole body. getBytes uses the
                    // platform default charset, which is UTF-8 on Android.
                    JSONObject jsonBody = new JSONObject();
                    for (String key : bodyMap.keySet()) {
                        try {
                            jsonBody.put(key, bodyMap.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return jsonBody.toString().getBytes();
                }
            };
        } else {
            request = new StringRequest(requestEndpointType, method, url, new ResponseLogListener(tag, _responseListener),
                    new RequestErrorListener(tag, _errorListener, checkAfterResponse, requestEndpointType, url, method, bodyMap, headers, paramsMode, _responseListener)) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return bodyMap;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }
            };
        }
        // 30-second timeout, zero Volley retries and no backoff, so the only retries come from
        // RequestErrorListener.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0));
        request.setShouldCache(false);
        NetworkQueue.getInstance().add(request, tag);
    }

    public enum RequestParamsMode {PARAMS, BODY}

    /**
     * Optional status-code observer; while it is null, handleError skips status reporting.
     */
    HTTPErrorCodeEventListener errorListener;

    public void setErrorListener(HTTPErrorCodeEventListener listener) {
        errorListener = listener;
    }

    /**
     * Wraps the caller's listener and passes each response to it on a new thread, off the thread
     * that delivered it.
     */
    class ResponseLogListener implements Response.Listener<String> {
        final String tag;
        final Response.Listener responseListener;

        ResponseLogListener(String tag, Response.Listener listener) {
            this.tag = tag;
            this.responseListener = listener;
        }

        @Override
        public void onResponse(String response) {
            // delivers the response off the calling thread
            new Thread(new ResponseDeliveryRunnable(response)).start();
        }

        class ResponseDeliveryRunnable implements Runnable {
            private final String response;

            ResponseDeliveryRunnable(String rawResponse) {
                response = rawResponse;
            }

            @Override
            public void run() {
                // A null response is dropped, so the caller's listener is never called for it.
                if (response != null) {
                    responseListener.onResponse(response);
                }
            }
        }

    }

    /**
     * Holds every argument of the original sendRequest call so that handleError can rebuild and
     * resend the request.
     */
    class RequestErrorListener implements Response.ErrorListener {
        final String requestTag;
        final Response.ErrorListener errorListener;
        final KSRequest.VPNURequestEndpointType endpointType;
        final String url;
        final int method;
        final HashMap bodyMap;
        final Map headers;
        final RequestParamsMode paramsMode;
        final Response.Listener responseListener;
        final boolean retryOnFailure;

        RequestErrorListener(String tag, Response.ErrorListener errorListener, boolean _retryOnFailure, KSRequest.VPNURequestEndpointType _endpointType, String _url, int _method,
                             HashMap bodyMap, Map headers, RequestParamsMode paramsMode, Response.Listener<String> responseListener) {
            this.requestTag = tag;
            this.errorListener = errorListener;
            this.retryOnFailure = _retryOnFailure;
            this.endpointType = _endpointType;
            this.url = _url;
            this.method = _method;
            this.bodyMap = bodyMap;
            this.headers = headers;
            this.paramsMode = paramsMode;
            this.responseListener = responseListener;
        }

        void handleError(VolleyError error) {
            // Status reporting needs a network response, which failures without one lack. For
            // example, a 503 triggers onErrorRecieved(503) and then on5xxErrorRecieved.
            if (RequestTransport.this.errorListener != null && error.networkResponse != null) {
                int errorCode = error.networkResponse.statusCode;
                RequestTransport.this.errorListener.onErrorRecieved(errorCode);
                if (errorCode >= 400 && errorCode < 500) {
                    RequestTransport.this.errorListener.on4xxErrorRecieved();
                } else if (errorCode >= 500 && errorCode < 600) {
                    RequestTransport.this.errorListener.on5xxErrorRecieved();
                }
            }

            // With retry off, or with no internet connection, the error goes straight to the
            // caller.
            if (!retryOnFailure || !InternetChecker.Companion.getInstance().hasInternetConnection()) {
                errorListener.onErrorResponse(error);
                return;
            }
            // The type is taken from the URL this request was actually sent to.
            UrlType urlType = resolveUrlType(endpointType, url);

            String resolvedURL = null;
            try {
                resolvedURL = resolveUrl(endpointType, url);
            } catch (KSException e) {
                e.printStackTrace();
            }
            // retry once on the url currently resolved for this endpoint
            if (resolvedURL != null && !resolvedURL.equals(url)) {
                try {
                    // The resent request keeps retry on, so if it fails it passes through this
                    // method again.
                    sendRequest(endpointType, method, resolvedURL, requestTag, bodyMap, headers, paramsMode, responseListener, errorListener, true);
                    return;
                } catch (KSException e) {
                    e.printStackTrace();
                }
            }
            if (urlType != UrlType.UNRESOLVED) {
                String newURL = "";
                try {
                    newURL = resolveUrl(endpointType, url);
                } catch (KSException e) {
                    e.printStackTrace();
                }

                // If resolveUrl threw, newURL stays "", isSameUrl is false and the rotator is not
                // consulted.
                final boolean isSameUrl = newURL.equals(url);

                // rotate to the next url set when nothing changed
                boolean hasMoreUrl = isSameUrl ? UrlRotator.Companion.getInstance(rotatorTypes).check(true) : true;
                if (hasMoreUrl) {
                    try {
                        // This resend has retry off, so its failure reaches the caller.
                        // sendRequest resolves url again, so it uses whatever URL the rotator now
                        // holds.
                        sendRequest(endpointType, method, url, requestTag, bodyMap, headers, paramsMode, responseListener, errorListener, false);
                        return;
                    } catch (KSException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when the URL is unresolved, the rotator reports no further URLs, or a resend
            // threw.
            errorListener.onErrorResponse(error);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // handleError may resend through sendRequest and query InternetChecker, so it runs on
            // its own thread.
            new Thread(new ErrorDeliveryRunnable(error)).start();
        }

        class ErrorDeliveryRunnable implements Runnable {
            private final VolleyError failure;

            ErrorDeliveryRunnable(VolleyError error) {
                failure = error;
            }

            @Override
            public void run() {
                // A null error skips handleError and is passed to the caller's listener as null.
                if (failure != null) {
                    handleError(failure);
                } else {
                    errorListener.onErrorResponse(failure);
                }
            }
        }
    }

    /**
     * Adds to the static set, so the new types apply to all later URL lookups by every caller.
     */
    public void addRotatorTypes(Set<UrlRotator.ROTATOR_API_TYPE> rotatorTypes) {
        this.rotatorTypes.addAll(rotatorTypes);
    }

    /**
     * Starts processing of the shared NetworkQueue.
     */
    public void startQueue() {
        NetworkQueue.getInstance().start();
    }

    /**
     * Stops processing of the shared NetworkQueue.
     */
    public void stopQueue() {
        NetworkQueue.getInstance().stop();
    }
}
