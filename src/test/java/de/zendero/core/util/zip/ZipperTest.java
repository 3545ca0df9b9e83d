package de.zendero.core.util.zip;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;

import org.junit.Test;

public class ZipperTest {

    /**
     * A connection stays open between request and answer: what was flushed must be readable
     * on the other side before the stream is closed.
     */
    @Test
    public void flushedDataCanBeReadBeforeClose() throws Exception {
        Zipper zipper = ZipperFactory.getZipper();
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        OutputStream out = zipper.getZippedOutputStream(wire);
        byte[] request = "request request request request".getBytes();
        out.write(request);
        out.flush();

        DataInputStream in = new DataInputStream(
                zipper.getZippedInputStream(new ByteArrayInputStream(wire.toByteArray())));
        byte[] read = new byte[request.length];
        in.readFully(read);
        assertArrayEquals(request, read);
    }
}
