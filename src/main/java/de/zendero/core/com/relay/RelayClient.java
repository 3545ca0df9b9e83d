/*
 * Opens connections to a relayed address through another client. The constructor drops the scheme
 * prefix, splits off the query, moves a localAddress parameter out of it and builds the underlying
 * client from the rest of the URL. openConnection opens a connection through that client and
 * writes a three-string handshake: protocol tag, local address and remaining parameters. It then
 * wraps the connection with the registered filters. If a timeout was set, a timer shared by all
 * instances closes the connection once that many milliseconds have passed, whether or not it is
 * still in use.
 */
package de.zendero.core.com.relay;

import de.zendero.core.com.Client;
import de.zendero.core.com.ClientFactory;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.FilteredConnection;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class RelayClient implements Client {
    private static final String version = "BRP/1.0";

    /**
     * Created as a daemon timer, so pending close tasks do not keep the JVM running.
     */
    private final static Timer timeoutTimer = new Timer(true);
    private final Client relay;
    private Vector<ConnectionFilter> connectionFilters;
    /**
     * Long.MAX_VALUE means no forced close; openConnection tests for exactly this value.
     */
    private long timeout = Long.MAX_VALUE;

    private String params;

    private String localAddress;

    private final String relayedUrl;

    public RelayClient(String relayedUrl) {
        this.relayedUrl = relayedUrl;
        String url = relayedUrl.substring(relayedUrl.indexOf(":") + 1);

        this.params = "";
        int pIndex = url.indexOf("?");
        if (pIndex > -1) {
            this.params = url.substring(pIndex + 1);
            url = url.substring(0, pIndex);
        }
        if (url.endsWith("/"))
            url = url.substring(0, url.length() - 1);

        String localAddressParam = "localAddress=";
        int indexOfLocalAddress = this.params.indexOf(localAddressParam);
        if (indexOfLocalAddress != -1) {
            int localAddressEndIndex = this.params.indexOf("&", indexOfLocalAddress);
            if (localAddressEndIndex == -1) {
                localAddressEndIndex = this.params.length();
            }
            // Example: params "x=1&localAddress=abc&y=2" gives index 4 and end index 20, so
            // localAddress is "abc" and the params become "x=1" + "&y=2" = "x=1&y=2".
            this.localAddress = this.params.substring(localAddressParam.length() + indexOfLocalAddress, localAddressEndIndex);
            if (indexOfLocalAddress > 0) {
                // Steps back onto the '&' in front of the parameter so that the separator is
                // removed with it.
                indexOfLocalAddress--;
            }
            this.params = this.params.substring(0, indexOfLocalAddress) + this.params.substring(localAddressEndIndex);
            // When localAddress was the first parameter, the '&' that followed it is left at the
            // front, e.g. "localAddress=abc&y=2" first yields "&y=2".
            if (this.params.startsWith("&")) {
                this.params = this.params.substring(1);
            }
            if (this.params.endsWith("&")) {
                this.params = this.params.substring(0, this.params.length() - 1);
            }
        } else {
            this.localAddress = SystemUtils.getProperty("localAddress");
        }

        this.relay = ClientFactory.getInstance().createClient(url);
    }

    @Override
    public void setTimeout(long millis) {
        // The timeout goes to the underlying client and is also kept here for the forced close.
        this.relay.setTimeout(millis);
        this.timeout = millis;
    }

    @Override
    public void addConnectionFilter(ConnectionFilter connectionFilter) {
        if (this.connectionFilters == null) this.connectionFilters = new Vector<ConnectionFilter>();
        this.connectionFilters.addElement(connectionFilter);
    }

    @Override
    public boolean isConnectionAvailable() {
        return relay.isConnectionAvailable();
    }

    @Override
    public Connection openConnection() throws IOException {
        final Connection relayCon = this.relay.openConnection();
        // Reports the relayed URL as its address while passing the streams and close through to
        // the underlying connection.
        Connection con = new Connection() {

            @Override
            public void close() {
                relayCon.close();
            }

            @Override
            public String getAddress() {
                return relayedUrl;
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return relayCon.getInputStream();
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
                return relayCon.getOutputStream();
            }

        };
        // The handshake is written and flushed before the caller gets the connection; on a write
        // failure the connection is closed before the exception is rethrown.
        try {
            OutputStream out = con.getOutputStream();
            StreamUtils.writeString(version, out);
            StreamUtils.writeString(this.localAddress, out);
            StreamUtils.writeString(this.params, out);
            out.flush();
        } catch (IOException e) {
            con.close();
            throw e;
        }
        // connectionFilters is still null if no filter was ever added, and it is passed on as is.
        final FilteredConnection filteredConnection = new FilteredConnection(con, this.connectionFilters, false);
        if (this.timeout != Long.MAX_VALUE)
            timeoutTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The close is skipped if the connection was already closed before the timer
                    // fired.
                    if (!filteredConnection.isClosed())
                        filteredConnection.close();
                }

            }, this.timeout);
        return filteredConnection;
    }

}
