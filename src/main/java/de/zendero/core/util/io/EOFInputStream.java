package de.zendero.core.util.io;

import java.io.InputStream;

/**
 * An input stream that is always at its end.
 */
public class EOFInputStream extends InputStream {

    /**
     * The shared instance; the stream has no state.
     */
    public static final EOFInputStream INSTANCE = new EOFInputStream();

    private EOFInputStream() {
    }

    /**
     * @return always -1
     */
    public int read() {
        return -1;
    }

}
