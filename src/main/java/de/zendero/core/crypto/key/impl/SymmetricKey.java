/*
 * Symmetric key held as a plain byte array and tagged with a fixed algorithm name. It has no
 * native representation.
 */
package de.zendero.core.crypto.key.impl;

import de.zendero.core.crypto.key.EncodedKey;
import de.zendero.core.crypto.key.Key;

public final class SymmetricKey implements Key {
    public static final String DEFAULT_ALGORITHM_NAME = "def-sym-key";
    private byte[] key;

    public SymmetricKey() {
    }

    public SymmetricKey(byte[] key) {
        this.key = key;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it changes this key.
     */
    public byte[] getEncoded() {
        return this.key;
    }

    public String getAlgorithm() {
        return "def-sym-key";
    }

    /**
     * Pairs the same array with the fixed algorithm name. Decoding it therefore depends on a
     * KeyGenerator registered under that name.
     */
    public EncodedKey getEncodedKey() {
        return new EncodedKey(this.key, "def-sym-key");
    }

    /**
     * Always null, so code that needs a native key cannot use this type.
     */
    public Object getNativeKey() {
        return null;
    }
}
