/*
 * MAC operations: incremental update with doFinal, one-shot generateMac, and wrappers that frame
 * and authenticate whole streams.
 */
package de.zendero.core.crypto.mac;

import java.io.InputStream;
import java.io.OutputStream;

public interface MacGenerator {

    void update(byte data[]);
    void update(byte data[], int offset, int length);
    /**
     * The stream classes call this once per frame, expecting a fresh computation each time.
     */
    byte[] doFinal();

    byte[] generateMac(byte[] data);
    byte[] generateMac(byte[] data, int offset, int length);

    /**
     * The additionalBytes variants feed extra bytes into every frame's MAC, so the reading side
     * must pass the same bytes.
     */
    OutputStream getAutomaticMacOutputStream(OutputStream outputStream);
    OutputStream getAutomaticMacOutputStream(OutputStream outputStream, byte[] additionalBytes);
    InputStream getAutomaticMacInputStream(InputStream inputStream);
    InputStream getAutomaticMacInputStream(InputStream inputStream, byte[] additionalBytes);
}
