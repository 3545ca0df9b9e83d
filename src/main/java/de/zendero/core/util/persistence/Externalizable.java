package de.zendero.core.util.persistence;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;

import java.io.IOException;

/**
 * An object that writes and reads its own state. Implementations need a constructor without
 * arguments, which is used before readExternal when the object is read by its class name.
 */
public interface Externalizable {

    /**
     * Restores the state in the order writeExternal wrote it.
     *
     * @param in the stream to read from
     *
     * @throws IOException if reading fails
     */
    void readExternal(ObjectInputStream in) throws IOException;

    /**
     * Writes the state.
     *
     * @param out the stream to write to
     *
     * @throws IOException if writing fails
     */
    void writeExternal(ObjectOutputStream out) throws IOException;

}
