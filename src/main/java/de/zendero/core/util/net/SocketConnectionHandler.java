package de.zendero.core.util.net;

import de.zendero.core.util.io.CharacterStreamConnection;

/**
 * Interface for a handler which received an incoming socket connection
 * and handles it.
 *
 */
public interface SocketConnectionHandler {

    /**
     * Sets the character stream connection.
     */
    public void setCurrentSocketConnection(CharacterStreamConnection con);

    /**
     * Handles the connection.
     */
    public void handleSocketConnection();

}
