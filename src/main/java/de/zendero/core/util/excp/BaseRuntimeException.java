/*
 * Unchecked counterpart of BaseException with the same Externalizable round trip of message and
 * cause; it differs in printStackTrace, which labels the cause and, before serialization, also
 * prints the cause's full stack trace after its own.
 */
package de.zendero.core.util.excp;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;

import java.io.IOException;

public class BaseRuntimeException extends RuntimeException implements Externalizable {
    private boolean resurrected = false;
    private String message;
    private Throwable cause;

    public BaseRuntimeException() {
        super();
    }

    public BaseRuntimeException(String message) {
        super(message);
        this.message = message;
    }

    public BaseRuntimeException(String message, Throwable cause) {
        super(message + ", caused by: " + cause);
        this.message = message;
        this.cause = cause;
    }

    /**
     * Passes nothing to the superclass, so getMessage returns null until resurrected, while
     * getCause still returns the given cause.
     */
    public BaseRuntimeException(Throwable cause) {
        this.cause = cause;
    }

    public String getMessage() {
        return resurrected ? message : super.getMessage();
    }

    public void printStackTrace() {
        // A resurrected copy prints only its own toString line and, if a cause was restored, the
        // cause's toString.
        if (resurrected) {
            System.err.println(this.toString());
            if (cause != null) {
                System.err.println("caused by:" + cause.toString());
            }
        } else {
            super.printStackTrace();
            if (cause != null) {
                System.err.println("caused by:\n");
                cause.printStackTrace();
            }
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
        // Read order must match writeExternal: the message first, then the cause or null.
        message = (String) in.readObject();
        cause = (Throwable) in.readObject();
        resurrected = true;
    }

    public void writeExternal(ObjectOutputStream out)
            throws IOException {
        out.writeObject(message);
        if ((cause != null) && (cause instanceof Externalizable)) {
            out.writeObject(cause);
        } else {
            out.writeObject(null);
        }
    }
}
