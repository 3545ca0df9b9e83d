/*
 * Checked exception that can write its message and cause through the project's Externalizable
 * streams; a copy read back is marked resurrected and then answers getMessage, toString and
 * printStackTrace from the restored fields instead of the Throwable state.
 */
package de.zendero.core.util.excp;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;

import java.io.IOException;

public class BaseException extends Exception implements Externalizable {

    /**
     * Set only by readExternal.
     */
    private boolean resurrected = false;

    private String message;

    private Throwable cause;

    public BaseException() {
        super();
    }

    public BaseException(String message) {
        super(message);
        this.message = message;
    }

    public BaseException(String message, Throwable cause) {
        // The Throwable message adds the cause, e.g. ("read failed", e) gives "read failed, caused
        // by: " plus e's toString, while the field keeps just "read failed", so a resurrected copy
        // reports the shorter text.
        super(message + ", caused by: " + cause);
        this.message = message;
        this.cause = cause;
    }

    /**
     * Passes nothing to the superclass, so getMessage returns null until resurrected, while
     * getCause still returns the given cause.
     */
    public BaseException(Throwable cause) {
        this.cause = cause;
    }

    public String getMessage() {
        return resurrected ? message : super.getMessage();
    }

    public void printStackTrace() {
        if (resurrected) {
            System.err.println(this.toString());
            if (cause != null) {
                System.err.println(cause.toString());
            }
        } else {
            super.printStackTrace();
        }
    }

    public String toString() {
        return resurrected ? (getClass().getName() + ": " + getMessage()) : super.toString();
    }

    public Throwable getCause() {
        return cause;
    }

    public void readExternal(ObjectInputStream in)
            throws IOException {
        message = (String) in.readObject();
        cause = (Throwable) in.readObject();
        resurrected = true;
    }

    public void writeExternal(ObjectOutputStream out)
            throws IOException {
        out.writeObject(message);
        // A cause that is not Externalizable is written as null, so the restored copy has no
        // cause.
        if ((cause != null) && (cause instanceof Externalizable)) {
            out.writeObject(cause);
        } else {
            out.writeObject(null);
        }
    }
}
