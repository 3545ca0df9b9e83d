/*
 * Checked exception that only carries a caller-supplied message.
 */
package de.zendero.blueid.data.exception;

public class SynchronizeProcedureException extends Exception {

    public SynchronizeProcedureException(String string) {
        super(string);
    }
}
