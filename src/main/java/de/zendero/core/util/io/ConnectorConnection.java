package de.zendero.core.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

/**
 * A connection on top of a stream connection opened by the generic connection framework.
 * The streams are opened on first use and closed together with the stream connection.
 */
public class ConnectorConnection implements Connection {

    private final StreamConnection con;

    private final String address;

    private InputStream in;

    private OutputStream out;

    public ConnectorConnection(StreamConnection con, String address) {
        this.con = con;
        this.address = address;
    }

    public synchronized InputStream getInputStream() throws IOException {
        if (this.in == null) {
            this.in = this.con.openInputStream();
        }
        return this.in;
    }

    public synchronized OutputStream getOutputStream() throws IOException {
        if (this.out == null) {
            this.out = this.con.openOutputStream();
        }
        return this.out;
    }

    /**
     * Closes the opened streams and the stream connection. Failures are ignored.
     */
    public synchronized void close() {
        StreamUtils.closeConnection(this.out);
        StreamUtils.closeConnection(this.in);
        try {
            this.con.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public String getAddress() {
        return this.address;
    }

}
