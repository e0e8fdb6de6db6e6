/*
 * Byte output stream whose backing array comes from a Volley ByteArrayPool. When the array fills,
 * it swaps in a larger pooled array and returns the old one to the pool.
 */
package http;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int initialSize) {
        this.pool = pool;
        this.buf = pool.getBuf(Math.max(initialSize, 256));
    }

    /**
     * Runs before every write. Example: with count 300, a 512-byte buffer and a 300-byte write,
     * newCount 600 exceeds 512, so a buffer of at least 1200 bytes is fetched and the 300 used
     * bytes are copied in.
     */
    private void ensureCapacity(int minCapacity) {
        int newCount = this.count + minCapacity;
        if (newCount > this.buf.length) {
            byte[] newBuf = this.pool.getBuf(newCount * 2);
            System.arraycopy(this.buf, 0, newBuf, 0, this.count);
            this.pool.returnBuf(this.buf);
            this.buf = newBuf;
        }
    }

    @Override
    public void close() throws IOException {
        // The buffer goes back to the pool and the field is cleared, so nothing may be written
        // after close.
        this.pool.returnBuf(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnBuf(this.buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
