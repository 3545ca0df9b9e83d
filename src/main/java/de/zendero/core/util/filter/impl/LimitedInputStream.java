/*
 * Wraps a stream and adds up the bytes returned by read and skip, throwing an IOException once the
 * total passes limit.
 */
package de.zendero.core.util.filter.impl;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most limit bytes; a read that gets more fails with an IOException.
 */
public class LimitedInputStream extends FilterInputStream {

    private final long limit;
    private long count = 0;

    public LimitedInputStream(InputStream in, long limit) {
        super(in);
        this.limit = limit;
    }

    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            count(1);
        }
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        // End of stream gives -1 and an empty read gives 0, and neither is counted.
        if (n > 0) {
            count(n);
        }
        return n;
    }

    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        count(skipped);
        return skipped;
    }

    /**
     * The check follows the read: with limit 10, reads of 8 then 4 bytes reach 12 and throw only
     * after those 4 bytes are stored.
     */
    private void count(long n) throws IOException {
        count += n;
        if (count > limit) {
            throw new IOException("input limit of " + limit + " bytes exceeded");
        }
    }
}
