package de.zendero.blueid.data.exception;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

/**
 * Checked exception carrying an int error code and an optional parameter. Only these two fields
 * are written by writeExternal and read back by readExternal.
 */
public class ActuateSecuredObjectException extends java.lang.Exception
        implements Serializable, Externalizable {

    /**
     * Codes travel as plain ints. 0x06 and 0x07 have no constant here, so getReadableErrorCode
     * shows them as "errorCode=6" and "errorCode=7".
     */
    public static final int NO_VALID_TICKET_FOR_SO = 0x01;

    public static final int NO_VALID_TICKET_FOR_COMMAND = 0x02;

    public static final int TICKET_INVALID = 0x03;

    public static final int NOT_VALID_YET = 0x04;

    public static final int NOT_VALID_ANY_MORE = 0x05;

    public static final int COMMAND_NOT_APPLICABLE = 0x08;

    public static final int ERROR_WHILE_RUNNING_COMMAND = 0x09;

    public static final int TICKET_REVOKED = 0x0A;

    public static final int COMMAND_NOT_ALLOWED = 0x0B;

    public static final int MOBILE_REVOKED = 0x0C;

    public static final int NOT_VALID_NOW = 0x0D;

    public static final int TICKET_FOR_OTHER_DEVICE = 0x0E;

    public static final int BLUETOOTH_NOT_SUPPORTED = 0x0F;


    //################################################################
    // Attributes:
    //################################################################

    /**
     * Stores the errorcode.
     * <p/>
     * Can be NO_VALID_TICKET_FOR_SO, NO_VALID_TICKET_FOR_COMMAND, TICKET_INVALID,
     * NOT_VALID_YET, NOT_VALID_ANY_MORE, COMMAND_NOT_APPLICABLE, ERROR_WHILE_RUNNING_COMMAND,
     * TICKET_REVOKED, COMMAND_NOT_ALLOWED, MOBILE_REVOKED, NOT_VALID_NOW,
     * TICKET_FOR_OTHER_DEVICE, BLUETOOTH_NOT_SUPPORTED
     *
     * @see #getErrorCode()
     */
    private int errorCode;

    /**
     * Optional detail for the code. When absent it stays null, and the messages then show
     * "parameter=null".
     */
    private Object parameter;


    //################################################################
    // Konstruktoren:
    //################################################################

    /**
     * Gives the readable errorcode name.
     *
     * @param errorCode specifies the errorCode number
     * @return the String representing the errorCode
     */
    protected String getReadableErrorCode(int errorCode) {
        switch (errorCode) {
            case NO_VALID_TICKET_FOR_SO:
                return "NO_VALID_TICKET_FOR_SO";
            case NO_VALID_TICKET_FOR_COMMAND:
                return "NO_VALID_TICKET_FOR_COMMAND";
            case TICKET_INVALID:
                return "TICKET_INVALID";

            case NOT_VALID_YET:
                return "NOT_VALID_YET";
            case NOT_VALID_ANY_MORE:
                return "NOT_VALID_ANY_MORE";
            case COMMAND_NOT_APPLICABLE:
                return "COMMAND_NOT_APPLICABLE";

            case ERROR_WHILE_RUNNING_COMMAND:
                return "ERROR_WHILE_RUNNING_COMMAND";

            case TICKET_REVOKED:
                return "TICKET_REVOKED";
            case COMMAND_NOT_ALLOWED:
                return "COMMAND_NOT_ALLOWED";
            case MOBILE_REVOKED:
                return "MOBILE_REVOKED";

            case NOT_VALID_NOW:
                return "NOT_VALID_NOW";
            case TICKET_FOR_OTHER_DEVICE:
                return "TICKET_FOR_OTHER_DEVICE";
            case BLUETOOTH_NOT_SUPPORTED:
                return "BLUETOOTH_NOT_SUPPORTED";
            default:
                // Unknown codes still produce text, e.g. 0x10 gives "errorCode=16".
                return "errorCode=" + Integer.toString(errorCode);
        }
    }

    /**
     * Exception without an errorCode.
     */
    public ActuateSecuredObjectException() {
        // errorCode stays 0, which matches no constant, so the readable form is "errorCode=0".
        super();
    }

    /**
     * Exception with an errorCode attached. The errorCode is an integer.
     */
    public ActuateSecuredObjectException(int errorCode) {
        // The superclass message holds only the number. Because getMessage is overridden, this
        // text is reachable only through super.getMessage().
        super("errorCode=" + errorCode);

        this.errorCode = errorCode;
    }

    public ActuateSecuredObjectException(int errorCode, Object parameter) {
        super("errorCode=" + errorCode + ", parameter=" + parameter);

        this.errorCode = errorCode;
        this.parameter = parameter;
    }

    /**
     * The errorCode of the Exception.
     *
     * @return integer, see field
     */
    public int getErrorCode() {
        return errorCode;
    }

    public Object getParameter() {
        return parameter;
    }

    /**
     * @return the error as a readable string i.e. not as constant
     */
    public String getReadableErrorCode() {
        return getReadableErrorCode(errorCode);
    }

    /**
     * Builds the message from the readable error code and the parameter.
     * To get only the message passed in the constructor use <code>super.getMessage()</code>.
     *
     * @return the message
     */
    public String getMessage() {
        // The parameter is appended even when none was given, e.g. new
        // ActuateSecuredObjectException(TICKET_REVOKED).getMessage() returns "TICKET_REVOKED,
        // parameter=null".
        return getReadableErrorCode(errorCode) + ", parameter=" + parameter;
    }

    public String toString() {
        return "ActuateSecuredObjectException{" +
                "errorCode=" + errorCode +
                ", parameter=" + parameter +
                "} ";
    }

    /**
     * Must read in the order writeExternal writes: the int first, then the object. The superclass
     * message is not restored.
     */
    public void readExternal(ObjectInputStream in) throws java.io.IOException {
        errorCode = in.readInt();
        parameter = in.readObject();
    }

    /**
     * The order must match readExternal.
     */
    public void writeExternal(ObjectOutputStream out) throws java.io.IOException {
        out.writeInt(errorCode);
        out.writeObject(parameter);

    }
}
