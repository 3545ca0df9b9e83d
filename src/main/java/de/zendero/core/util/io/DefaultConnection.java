package de.zendero.core.util.io;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection over a given pair of streams. Closing it closes both streams.
 */
public class DefaultConnection implements Connection {

    private final InputStream in;

    private final OutputStream out;

    private final String address;

    public DefaultConnection(InputStream in, OutputStream out, String address) {
        this.in = in;
        this.out = out;
        this.address = address;
    }

    public InputStream getInputStream() {
        return this.in;
    }

    public OutputStream getOutputStream() {
        return this.out;
    }

    /**
     * Closes the output stream first, then the input stream. Failures are ignored.
     */
    public void close() {
        StreamUtils.closeConnection(this.out);
        StreamUtils.closeConnection(this.in);
    }

    public String getAddress() {
        return this.address;
    }

}
