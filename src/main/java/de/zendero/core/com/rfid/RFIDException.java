/*
 * Checked exception raised when a card transmission or status check fails.
 */
package de.zendero.core.com.rfid;

public class RFIDException extends Exception {

    public RFIDException(String msg) {
        super(msg);
    }

    public RFIDException(String msg, Throwable t) {
        super(msg, t);
    }
    
}
