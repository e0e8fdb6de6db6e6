/*
 * Immutable holder for an HTTP response's status code, headers, declared content length and body
 * stream, all set once by the constructor and read through getters.
 */
package http;

import com.android.volley.Header;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class HttpResponse {
    private final InputStream body;
    private final int contentLength;
    private final List<Header> headers;
    private final int statusCode;

    public HttpResponse(int statusCode, List<Header> headers, int contentLength, InputStream body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.body = body;
    }

    public final InputStream getBody() {
        return this.body;
    }

    public final int getContentLength() {
        return this.contentLength;
    }

    /**
     * Returns a read-only view over the list given to the constructor, not a copy, so later
     * changes made by whoever owns that list still show through.
     */
    public final List<Header> getHeaders() {
        return Collections.unmodifiableList(this.headers);
    }

    public final int getStatusCode() {
        return this.statusCode;
    }
}
