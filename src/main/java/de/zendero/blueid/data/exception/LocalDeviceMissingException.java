/*
 * Checked exception that only carries a caller-supplied message.
 */
package de.zendero.blueid.data.exception;

public class LocalDeviceMissingException extends Exception {

    public LocalDeviceMissingException(String string) {
        super(string);
    }
}
