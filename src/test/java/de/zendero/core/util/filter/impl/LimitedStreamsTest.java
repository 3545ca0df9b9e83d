package de.zendero.core.util.filter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

public class LimitedStreamsTest {

    @Test
    public void inputFailsOnlyPastTheLimit() throws Exception {
        InputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[10]), 4);
        assertEquals(3, in.read(new byte[3]));
        assertEquals(0, in.read());
        try {
            in.read();
            fail("fifth byte read");
        } catch (IOException expected) {
        }
    }

    @Test
    public void inputUpToTheLimitReachesTheEnd() throws Exception {
        InputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[4]), 4);
        assertEquals(4, in.read(new byte[8]));
        assertEquals(-1, in.read());
    }

    @Test
    public void outputWritesNothingPastTheLimit() throws Exception {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        OutputStream out = new LimitedOutputStream(target, 4);
        out.write(new byte[3]);
        try {
            out.write(new byte[2]);
            fail("wrote past the limit");
        } catch (IOException expected) {
        }
        out.write(1);
        assertEquals(4, target.size());
    }
}
