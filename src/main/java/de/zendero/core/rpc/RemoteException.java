/*
 * Unchecked exception that the RPC server sends back, tagged with one of four error codes.
 * writeExternal and readExternal transfer only the error code, so a deserialized instance has its
 * code but no message or cause. The cause is a transient field that only the three-argument
 * constructor sets.
 */
package de.zendero.core.rpc;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

public class RemoteException extends RuntimeException implements Serializable, Externalizable {
	public static final int FAILED_TO_CONNECT = 1;

	public static final int CONNECTION_ABORTED = 2;

	public static final int SERVER_ERROR = 3;

	public static final int CLIENT_ABORTED = 4;

	/**
	 * Zero when built with the no-arg constructor, which matches none of the constants.
	 */
	private int errorCode;

	private transient Throwable cause;

	public RemoteException() {
	}

	public RemoteException(int errorCode) {
		this.errorCode = errorCode;
	}

	public RemoteException(int errorCode, String msg) {
		super(msg);
		this.errorCode = errorCode;
	}

	public RemoteException(int errorCode, String msg, Throwable cause) {
		super(msg);
		this.cause = cause;
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Returns this class's own field rather than Throwable's cause, so it is null unless the
	 * three-argument constructor was used.
	 */
	public Throwable getCause() {
		return this.cause;
	}

	public String toString() {
		return "RemoteException{" + "errorCode=" + this.errorCode + ", message=" + getMessage() + ", cause="
				+ this.cause + '}';
	}

	public void readExternal(ObjectInputStream in)  {
		try {
			this.errorCode = in.readInt();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public void writeExternal(ObjectOutputStream out) {
		try {
			out.writeInt(this.errorCode);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The cast to T is erased, so the original throwable propagates unchanged; the
		// RuntimeException return type only lets callers write throw rethrow(e).
		throw (T) t;
	}
}
