package de.zendero.core.util.io;

import java.io.IOException;

/**
 * Opens connections to addresses.
 */
public interface ConnectionProvider {

    /**
     * Opens a connection to the given address.
     *
     * @param address the address to connect to
     *
     * @return the connection
     *
     * @throws IOException if the connection can not be opened
     */
    Connection openConnection(String address) throws IOException;

}
