package de.zendero.core.util.io;

/**
 * Gets informed about the life cycle of the connections a server handles.
 */
public interface ConnectionListener {

    /**
     * Called after a connection was opened.
     *
     * @param con the opened connection
     */
    void openedConnection(Connection con);

    /**
     * Called if handling a connection failed.
     *
     * @param con   the connection
     * @param error a description of the error
     */
    void failedToHandleConnection(Connection con, String error);

    /**
     * Called after a connection was closed.
     *
     * @param con the closed connection
     */
    void closedConnection(Connection con);

}
