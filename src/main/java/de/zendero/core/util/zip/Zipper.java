package de.zendero.core.util.zip;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Deflate compression for a pair of connection streams. flush() on the zipped output stream
 * sends everything written so far, so request and answer can travel over one open connection.
 */
public class Zipper {

    /**
     * Nothing is read or written until the streams are used.
     */
    public OutputStream getZippedOutputStream(OutputStream out) {
        return new DeflaterOutputStream(out, true);
    }

    public InputStream getZippedInputStream(InputStream in) {
        return new InflaterInputStream(in);
    }
}
