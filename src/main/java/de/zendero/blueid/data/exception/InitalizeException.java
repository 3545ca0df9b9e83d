package de.zendero.blueid.data.exception;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

/**
 * Checked exception with an error type and an optional message. Only those two fields pass through
 * writeExternal and readExternal.
 */
public class InitalizeException extends java.lang.Exception
        implements Serializable, Externalizable {


    //################################################################
    // public Constants:
    //################################################################

    /**
     * Constant for an unknown error.
     */
    public static final int UNKNOWN_REASON = 0;

    /**
     * Constant for a user that does not exist.
     */
    public static final int USER_NOT_EXISTS = 1;

    /**
     * Constant for a command that does not exist.
     */
    public static final int COMMAND_NOT_EXISTS = 2;

    /**
     * Constant for a secured object that already exists.
     */
    public static final int SO_ALREADY_EXISTS = 3;

    /**
     * Constant if no authentication certificate exists.
     */
    public static final int AUTH_CERTIFICATE_NOT_EXISTS = 4;

    /**
     * constant if the mobile allready exists.
     */
    public static final int MD_ALREADY_EXISTS = 5;

    /**
     * constant if the mobile is revoked.
     */
    public static final int MD_REVOKED = 6;

    /**
     * constant if the mobile does not exist.
     */
    public static final int MD_NOT_EXISTS = 7;

    //################################################################
    // Attributes:
    //################################################################
    private String message;

    /**
     * field stores the type of this exception
     *
     * @see #getErrorCode()
     * @see #UNKNOWN_REASON
     * @see #USER_NOT_EXISTS
     * @see #COMMAND_NOT_EXISTS
     * @see #SO_ALREADY_EXISTS
     * @see #AUTH_CERTIFICATE_NOT_EXISTS
     * @see #MD_ALREADY_EXISTS
     * @see #MD_REVOKED
     * @see #MD_NOT_EXISTS
     */
    private int errorCode;

    //################################################################
    // Konstruktoren:
    //################################################################

    /**
     * create an exception for unknown reason
     */
    public InitalizeException() {
        super();
        this.message = null;
        this.errorCode = UNKNOWN_REASON;
    }

    /**
     * create a exception
     *
     * @param type one of the constant values.
     */
    public InitalizeException(int type) {
        super();
        this.message = null;
        this.errorCode = type;
    }

    /**
     * create an exception with a specific message attached and a defined errorCode.
     *
     * @param type    one of the constant values.
     * @param message the specific description of the error
     */
    public InitalizeException(int type, String message) {
        super(message);
        this.message = message;
        this.errorCode = type;
    }

    /**
     * get the errorCode of this exception.
     *
     * @return the type of error which occured
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Each known code is prefixed by its name, then the stored message, then the superclass
     * message. With the two-argument constructor both parts are the same string, e.g. (MD_REVOKED,
     * "x") gives "MD_REVOKED:x:x". Without a message, both print as "null".
     */
    public String getMessage() {
        switch (errorCode) {
            case UNKNOWN_REASON:
                return "UNKNOWN_REASON:" + message + ":" + super.getMessage();
            case USER_NOT_EXISTS:
                return "USER_NOT_EXISTS:" + message + ":" + super.getMessage();
            case COMMAND_NOT_EXISTS:
                return "COMMAND_NOT_EXISTS:" + message + ":" + super.getMessage();
            case SO_ALREADY_EXISTS:
                return "SO_ALREADY_EXISTS:" + message + ":" + super.getMessage();
            case AUTH_CERTIFICATE_NOT_EXISTS:
                return "AUTH_CERTIFICATE_NOT_EXISTS:" + message + ":" + super.getMessage();
            case MD_ALREADY_EXISTS:
                return "MD_ALREADY_EXISTS:" + message + ":" + super.getMessage();
            case MD_REVOKED:
                return "MD_REVOKED:" + message + ":" + super.getMessage();
            case MD_NOT_EXISTS:
                return "MD_NOT_EXISTS:" + message + ":" + super.getMessage();
            default:
                // Unknown codes get no name prefix, e.g. type 9 with message "x" gives "x:x".
                return message + ":" + super.getMessage();
        }
    }

    /**
     * The order must match writeExternal. Only the local message field is restored; the superclass
     * message keeps whatever the instance was constructed with.
     */
    public void readExternal(ObjectInputStream in) throws java.io.IOException {
        errorCode = in.readInt();
        message = (String) in.readObject();
    }

    /**
     * The order must match readExternal.
     */
    public void writeExternal(ObjectOutputStream out) throws java.io.IOException {
        out.writeInt(errorCode);
        out.writeObject(message);
    }
}
