package de.zendero.core.com.rfid;

/**
 * Exception for all NFC Tag Stuff.
 */
public class NfcTagException extends RFIDException {

    /**
     * Subclass of RFIDException, so handlers catching RFIDException also receive tag errors.
     */
    public NfcTagException(String msg) {
        super(msg);
    }

    public NfcTagException(String msg, Throwable t) {
        super(msg, t);
    }
    
}
