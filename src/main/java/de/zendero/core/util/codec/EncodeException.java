package de.zendero.core.util.codec;

import de.zendero.core.util.excp.BaseRuntimeException;

/**
 * Thrown when data can not be encoded.
 */
public class EncodeException extends BaseRuntimeException {

    public EncodeException(String message) {
        super(message);
    }

    public EncodeException(String message, Exception cause) {
        super(message, cause);
    }
}
