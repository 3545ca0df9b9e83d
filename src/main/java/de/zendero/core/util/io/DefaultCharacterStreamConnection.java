/*
 * Wraps the given byte streams once in a UTF-8 reader and writer, and every getter call returns
 * those same two objects.
 */
package de.zendero.core.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * A character stream connection over a pair of byte streams, decoded and encoded as UTF-8.
 */
public class DefaultCharacterStreamConnection implements CharacterStreamConnection {

    private final Reader reader;

    private final Writer writer;

    public DefaultCharacterStreamConnection(InputStream in, OutputStream out) throws IOException {
        this.reader = new InputStreamReader(in, "UTF-8");
        // OutputStreamWriter keeps encoded bytes in its own buffer, so the writer has to be
        // flushed before the data reaches out.
        this.writer = new OutputStreamWriter(out, "UTF-8");
    }

    public Reader getReader() {
        return this.reader;
    }

    public Writer getWriter() {
        return this.writer;
    }

}
