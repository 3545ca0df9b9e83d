package de.zendero.core.crypto;

import de.zendero.core.util.excp.BaseRuntimeException;

/**
 * Base class for porting
 */
public class CryptoException extends BaseRuntimeException {
    /**
     * Default constructor
     */
    public CryptoException() {
    }


    /**
     * Creates the exception with a message.
     *
     * @param string the string
     */
    public CryptoException(String string) {
        // Both message and cause go to BaseRuntimeException. This class adds no state of its own.
        super(string);
    }


    /**
     * Creates the exception with a message and a cause.
     *
     * @param string the string
     * @param cause  the cause
     */
    public CryptoException(String string, Exception cause) {
        super(string, cause);
    }


}
