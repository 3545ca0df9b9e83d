package de.zendero.core.util.normalize;

/**
 * <p>
 * Normalisierung fehlgeschlagen.
 * </p>
 */
public class NormalizeException extends Exception {

    /**
     * Creates a new instance of NormalizeException with a <code>message</code>
     *
     * @param message detail message
     */
    public NormalizeException(String message) {
        // Only a message is kept; no cause is chained.
        super(message);
    }
}
