package de.zendero.core.util.filter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One step of a FilteredConnection: it may talk over the streams (handshakes), wrap them, set
 * parameters, and then passes on to the next step with chain.doFilter, or ends the chain with
 * chain.abort.
 */
public interface ConnectionFilter {

    void doFilter(InputStream in, OutputStream out, ConnectionParameters params,
                  ConnectionFilterChain chain) throws IOException;
}
