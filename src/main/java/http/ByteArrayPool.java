package http;

/**
 * Volley's pool of reusable byte buffers, up to sizeLimit bytes in all.
 */
public class ByteArrayPool extends com.android.volley.toolbox.ByteArrayPool {
    public ByteArrayPool(int sizeLimit) {
        super(sizeLimit);
    }
}
