/*
 * Contract for encoding bytes as one array or through a wrapping output stream.
 */
package de.zendero.core.util.codec;

import java.io.OutputStream;

public interface Encoder {
    public byte[] encode(byte[] bytes) throws EncodeException;

    public OutputStream getStreamEncoder(OutputStream os)
            throws EncodeException;
}
