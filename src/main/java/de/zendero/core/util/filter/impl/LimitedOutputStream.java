package de.zendero.core.util.filter.impl;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes at most limit bytes; a write that would go past the limit fails with an IOException
 * and writes nothing.
 */
public class LimitedOutputStream extends FilterOutputStream {

    private final long limit;
    private long count = 0;

    public LimitedOutputStream(OutputStream out, long limit) {
        super(out);
        this.limit = limit;
    }

    public void write(int b) throws IOException {
        count(1);
        out.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        count(len);
        out.write(b, off, len);
    }

    private void count(long n) throws IOException {
        if (count + n > limit) {
            throw new IOException("output limit of " + limit + " bytes exceeded");
        }
        count += n;
    }
}
