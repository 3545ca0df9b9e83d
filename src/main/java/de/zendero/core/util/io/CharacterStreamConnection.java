package de.zendero.core.util.io;

import java.io.Reader;
import java.io.Writer;

/**
 * A connection that is read and written as characters.
 */
public interface CharacterStreamConnection {

    /**
     * Returns the reader of the remote side.
     *
     * @return the reader
     */
    Reader getReader();

    /**
     * Returns the writer to the remote side.
     *
     * @return the writer
     */
    Writer getWriter();

}
