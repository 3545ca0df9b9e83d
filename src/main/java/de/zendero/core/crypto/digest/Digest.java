/*
 * Contract for an incremental hash: feed bytes through update, then take the result with digest or
 * clear it with reset.
 */
package de.zendero.core.crypto.digest;

public interface Digest {

    void update(byte input);
    void update(byte[] input);
    void update(byte[] input, int offset, int length);

    byte[] digest();
    void reset();
}
