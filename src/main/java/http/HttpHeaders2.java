package http;

import c.Cache;
import c.RawNetworkResponse;

import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class HttpHeaders2 {
    /**
     * The charset of the Content-Type header; UTF-8 (JSON's) when it names none.
     */
    public static String charsetFromHeaders(Map<String, String> headers) {
        return HttpHeaderParser.parseCharset(headers, "UTF-8");
    }

    public static Cache.Entry parseCacheHeaders(RawNetworkResponse response) {
        return HttpHeaderParser.parseCacheHeaders(response);
    }
}
