package de.zendero.core.com.serial;

import java.io.IOException;

/**
 * Factory class to get {@link SerialHandler} implementations.
 * 
 * @see SerialHandler
 */
public abstract class SerialHandlerFactory {

    /**
     * An instance to the creator.
     */
    private static final SerialHandlerFactory INSTANCE = new DefaultSerialHandlerFactory();

    /**
     * Returns the SerialHandlerFactory that can create SerialHandler objects.
     * 
     * @return A DefaultSerialHandlerFactory.
     */
    public static SerialHandlerFactory getInstance() {
        // Every call returns the one shared default instance, created when this class initializes.
        // Its class is package-private, so callers only see this abstract type.
        return INSTANCE;
    }

    /**
     * Creates a {@link SerialHandler} object.
     * 
     * @param command Name of the handler.
     * @param device Device to wich the command should be receieved or sent.
     * @return New serial handler
     * @throws IOException Thrown when no serialhandler could be found with
     *             the given requirements - params.
     */
    public abstract SerialHandler createSerialHandler(String command, String device)
            throws IOException;
}
