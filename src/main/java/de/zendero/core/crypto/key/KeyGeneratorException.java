/*
 * Checked-style crypto failure for key generation and lookup, with optional message and cause.
 */
package de.zendero.core.crypto.key;

import de.zendero.core.crypto.CryptoException;

public class KeyGeneratorException extends CryptoException {
    public KeyGeneratorException() {
    }

    public KeyGeneratorException(String s) {
        super(s);
    }

    /**
     * Passes the cause on to CryptoException so the underlying failure stays attached.
     */
    public KeyGeneratorException(String s, Exception throwable) {
        super(s, throwable);
    }
}
