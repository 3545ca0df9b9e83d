package de.zendero.core.util.codec;

import de.zendero.core.util.excp.BaseRuntimeException;

/**
 * Thrown when encoded data can not be turned back into its original form.
 */
public class DecodeException extends BaseRuntimeException {

    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Exception cause) {
        super(message, cause);
    }
}
