/*
 * Contract for turning encoded bytes back into raw bytes, as an array or a stream.
 */
package de.zendero.core.util.codec;

import java.io.InputStream;

public interface Decoder {
    public byte[] decode(byte[] encoded) throws DecodeException;

    public InputStream getStreamDecoder(InputStream is) throws DecodeException;
}
