package de.zendero.core.util.io;

import java.io.IOException;

/**
 * A connection to a file.
 */
public interface FileConnection extends Connection {

    /**
     * Deletes the file.
     *
     * @throws IOException if the file can not be deleted
     */
    void delete() throws IOException;

}
