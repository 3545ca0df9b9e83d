/*
 * Produces random symmetric keys of a configured byte length, filled from SecureRandom. initialize
 * must run before generateKey, because a zero length means "not set". decodeKey wraps the given
 * bytes without checking their length.
 */
package de.zendero.core.crypto.key.impl;

import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.KeyGeneratorException;

import java.security.SecureRandom;

public class SymmetricKeyGenerator extends KeyGenerator {

	/**
	 * Zero doubles as the "uninitialized" marker.
	 */
	private static final int DEFAULT_KEY_LENGTH = 0;

	private int keyLengthInBytes;

    public SymmetricKeyGenerator() {
        this.keyLengthInBytes = DEFAULT_KEY_LENGTH;
    }

    public Key generateKey() throws KeyGeneratorException {
        // Also trips when initialize was called with 0, because (0 + 7) / 8 is 0.
        if (this.keyLengthInBytes == DEFAULT_KEY_LENGTH) {
            throw new KeyGeneratorException("initialize must be called before generateKey");
        }
        byte[] keyBytes = new byte[this.keyLengthInBytes];
        (new SecureRandom()).nextBytes(keyBytes);
        return new SymmetricKey(keyBytes);
    }

    public Key decodeKey(byte[] encodedKey) throws KeyGeneratorException {
        return new SymmetricKey(encodedKey);
    }

    // length is given in bits and rounded up to whole bytes
    public void initialize(int length) throws KeyGeneratorException {
        // Example: 128 bits gives (128 + 7) / 8 = 16 bytes, and 12 bits gives 19 / 8 = 2 bytes.
        this.keyLengthInBytes = (length + 7) / 8;
    }
}
