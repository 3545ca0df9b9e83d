/*
 * Store failure that can carry an error code, which defaults to UNDEFINED.
 */
package de.zendero.core.util.store;

import de.zendero.core.util.excp.BaseRuntimeException;

public class StoreException extends BaseRuntimeException {
	//possible files extra information
	public static final int UNDEFINED = 0;
	public static final int FILE_SYSTEM_FULL = 3;
	
	/**
	 * Set only by the constructors that take an int. Only FILE_SYSTEM_FULL makes isFileSystemFull
	 * return true.
	 */
	private int error = UNDEFINED;

    public StoreException() {
    }

    public StoreException(String msg) {
        super(msg);
    }
    
    public StoreException(String msg, int error) {
		super(msg);
		this.error = error;
	}
    
    public StoreException(String message, Throwable cause) {
		super(message, cause);
	}
    
    public StoreException(String message, Throwable cause, int error) {
		super(message, cause);
		this.error = error;
	}
    
    public boolean isFileSystemFull() {
    	return FILE_SYSTEM_FULL == this.error;
    }
}
