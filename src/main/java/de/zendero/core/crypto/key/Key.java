/*
 * Common view of a key: its raw bytes, algorithm name, an EncodedKey wrapper and a
 * provider-specific native object.
 */
package de.zendero.core.crypto.key;

public interface Key {
    byte[] getEncoded();

    String getAlgorithm();

    EncodedKey getEncodedKey();

    Object getNativeKey();
}
