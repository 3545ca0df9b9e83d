package de.zendero.core.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A bidirectional connection to a remote address, given as a pair of streams.
 */
public interface Connection {

    /**
     * Returns the stream to read from the remote side.
     *
     * @return the input stream of this connection
     *
     * @throws IOException if the stream can not be opened
     */
    InputStream getInputStream() throws IOException;

    /**
     * Returns the stream to write to the remote side.
     *
     * @return the output stream of this connection
     *
     * @throws IOException if the stream can not be opened
     */
    OutputStream getOutputStream() throws IOException;

    /**
     * Closes the connection and releases its resources.
     */
    void close();

    /**
     * Returns the address of the remote side.
     *
     * @return the remote address
     */
    String getAddress();

}
