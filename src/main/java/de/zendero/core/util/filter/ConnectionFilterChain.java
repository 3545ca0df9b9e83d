package de.zendero.core.util.filter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The remaining filters of a connection.
 */
public interface ConnectionFilterChain {

    /**
     * Runs the next filter with these streams; after the last filter the connection uses them.
     */
    void doFilter(InputStream in, OutputStream out, ConnectionParameters params) throws IOException;

    /**
     * Skips the remaining filters; the connection uses these streams.
     */
    void abort(InputStream in, OutputStream out, ConnectionParameters params);
}
