package de.zendero.blueid.data.exception;

/**
 * Unchecked exception with an int code. Codes are stored as given and not checked against the
 * constants.
 */
public class PluginRuntimeException extends RuntimeException {

    //################################################################
    // public Constants:
    //################################################################

    /**
     * Constant for an unknown error.
     */
    public static final int UNKNOWN_REASON = 0;

    /**
     * Constant for an unsupported location API.
     */
    public static final int LOCATION_API_UNSUPPORTED = 1;

    /**
     * Constant for a missing resource.
     */
    public static final int RESOURCE_MISSING = 2;

    /**
     * Constant for an impossible phone call.
     */
    public static final int PHONE_CALL_IMPOSSIBLE = 3;


    //################################################################
    // Attributes:
    //################################################################

    /**
     * Stores the errorcode.
     * <p/>
     * Can be
     * <ul>
     * <li> UNKNOWN_REASON, </li>
     * <li> LOCATION_API_UNSUPPORTED, </li>
     * <li> RESOURCE_MISSING, </li>
     * <li> PHONE_CALL_IMPOSSIBLE </li>
     * </ul>
     *
     * @see #getErrorCode()
     */
    private int errorCode = 0;

    //################################################################
    // Konstruktoren:
    //################################################################

    public PluginRuntimeException() {
    }

    /**
     * No message is set here, so getMessage returns null and only getErrorCode identifies the
     * failure.
     */
    public PluginRuntimeException(int errorCode) {
        this.errorCode = errorCode;
    }

    public PluginRuntimeException(int errorCode, String s) {
        super(s);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
