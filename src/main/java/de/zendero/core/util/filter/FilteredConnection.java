/*
 * Connection wrapper that, on first stream access, runs a list of ConnectionFilters over the
 * underlying streams and then serves the streams and parameters that reach the end. Each filter
 * receives the chain and continues it by calling chain.doFilter, usually with wrapped streams;
 * once the list is exhausted, or a filter calls abort, the chain stores those streams and
 * parameters here. On the server side the resulting parameters are bound to the opening thread
 * through ConnectionParametersHolder until close.
 */
package de.zendero.core.util.filter;

import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class FilteredConnection implements Connection {

    private static final Logger log = Logger.getLogger("de.zendero.core.com.filter.FilteredConnection");

    private final Connection con;

    private final Vector filters;

    private final String remoteAddress;

    private InputStream in;

    private OutputStream out;

    /**
     * Replaced by whatever parameters reach the end of the chain, so filters may substitute a new
     * instance.
     */
    private ConnectionParameters params = new ConnectionParameters();

    private volatile boolean isClosed = false;

    public FilteredConnection(Connection con, Vector filters, boolean serverSide) {
        this.con = con;
        this.filters = filters;
        this.remoteAddress = con.getAddress();
        if (this.remoteAddress != null) {
            this.params.setRemoteAddress(this.remoteAddress);
        }
        // Always set, since open and close read the flag through isServerSide.
        this.params.setIsServerSide(serverSide);
    }

    public void addParameter(String name, Object value) {
        this.params.setParameter(name, value);
    }

    public void open() throws IOException {
        // Until the chain finishes, ConnectionParametersHolder reports nothing bound on this
        // thread rather than a binding left by earlier work.
        if (this.params.isServerSide()) {
            ConnectionParametersHolder.clear();
        }
        final InputStream baseIn = this.con.getInputStream();
        final OutputStream baseOut = this.con.getOutputStream();
        ConnectionFilterChain connectionFilterChain = new ConnectionFilterChain() {
            // Index of the next filter; a fresh chain per open starts again at the first filter.
            private int call = 0;

            public void doFilter(final InputStream in, final OutputStream out, final ConnectionParameters params)
                    throws IOException {
                if (filters != null && this.call < filters.size()) {
                    ConnectionFilter connectionFilter = (ConnectionFilter) filters.elementAt(this.call);
                    // Advanced before calling the filter, so its nested doFilter call goes to the
                    // next one; e.g. with two filters, call is 1 while the first runs and 2 while
                    // the second runs.
                    this.call++;
                    if (log.isDebugEnabled()) {
                        log.debug("calling filter " + this.call + " out of " + filters.size() + ": " + connectionFilter);
                    }
                    connectionFilter.doFilter(in, out, params, this);
                } else {
                    FilteredConnection.this.in = in;
                    FilteredConnection.this.out = out;
                    FilteredConnection.this.params = params;
                }
            }

            public void abort(final InputStream in, final OutputStream out, final ConnectionParameters params) {
                FilteredConnection.this.in = in;
                FilteredConnection.this.out = out;
                FilteredConnection.this.params = params;
            }
        };
        connectionFilterChain.doFilter(baseIn, baseOut, this.params);
        if (this.params.isServerSide()) {
            ConnectionParametersHolder.bindConnectionParameters(this.params);
        }
    }

    /**
     * Opening runs the whole chain and sets both streams, so a later getOutputStream does not open
     * again.
     */
    public InputStream getInputStream() throws IOException {
        if (this.in == null) {
            open();
        }
        return this.in;
    }

    public OutputStream getOutputStream() throws IOException {
        if (this.out == null) {
            open();
        }
        return this.out;
    }

    public boolean isClosed() {
        return this.isClosed;
    }

    public void close() {
        this.isClosed = true;
        if (this.params.isServerSide()) {
            ConnectionParametersHolder.clear();
        }
        StreamUtils.closeConnection(this.out);
        StreamUtils.closeConnection(this.in);
        if (this.con != null) {
            this.con.close();
        }
    }

    public String getAddress() {
        return this.remoteAddress;
    }
}
