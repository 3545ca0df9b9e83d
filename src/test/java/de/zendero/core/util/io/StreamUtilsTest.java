/*
 * Checks the framing in StreamUtils: messages and strings carry a two-byte big-endian length
 * prefix. Reads enforce a caller-given maximum, and writes reject lengths that do not fit two
 * bytes. The tests also cover fixed-size block reads that tell a clean end from a partial block,
 * unsigned shorts, and line reading across \r\n and \n.
 */
package de.zendero.core.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class StreamUtilsTest {

    @Test
    public void messagesAndStringsAreFramedByTwoByteLength() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Setting the last byte makes the comparison check content, not just length.
        byte[] big = new byte[5000];
        big[4999] = 9;
        StreamUtils.writeMessage(big, out);
        // "Grüße" has non-ASCII characters and is framed like a message.
        StreamUtils.writeString("Grüße", out);
        // An empty message is written as just its zero length.
        StreamUtils.writeMessage(new byte[0], out);
        byte[] data = out.toByteArray();
        // 5000 = 0x1388, big-endian
        assertEquals(0x13, data[0]);
        assertEquals((byte) 0x88, data[1]);

        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // The maxima 5000 and 50 are limits; each frame must not exceed them.
        assertArrayEquals(big, StreamUtils.readMessage(in, 5000));
        assertEquals("Grüße", StreamUtils.readString(in, 50));
        assertEquals(0, StreamUtils.readMessage(in).length);
        // Nothing is left over, so each read consumed exactly its frame.
        assertEquals(0, in.available());
    }

    @Test(expected = IOException.class)
    public void readMessageRejectsMoreThanMaximum() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.writeMessage(new byte[1025], out);
        // The frame announces 1025 bytes, one more than the allowed 1024.
        StreamUtils.readMessage(new ByteArrayInputStream(out.toByteArray()), 1024);
    }

    @Test(expected = IOException.class)
    public void writeMessageRejectsMoreThanTwoByteLength() throws IOException {
        // 0x10000 is 65536, one above the largest two-byte length 0xFFFF.
        StreamUtils.writeMessage(new byte[0x10000], new ByteArrayOutputStream());
    }

    @Test(expected = IOException.class)
    public void truncatedMessageFails() throws IOException {
        // The length 0,3 announces three bytes, but only two follow.
        StreamUtils.readMessage(new ByteArrayInputStream(new byte[] {0, 3, 1, 2}));
    }

    @Test
    public void readFullyIfAvailableDistinguishesCleanEnd() throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {1, 2, 3, 4});
        byte[] b = new byte[2];
        // The first call fills b with 1,2 and the second with 3,4. At a clean end the method
        // returns false, while a single byte for a two-byte block throws.
        assertTrue(StreamUtils.readFullyIfAvailable(in, b));
        assertTrue(StreamUtils.readFullyIfAvailable(in, b));
        assertArrayEquals(new byte[] {3, 4}, b);
        assertFalse(StreamUtils.readFullyIfAvailable(in, b));
        try {
            StreamUtils.readFullyIfAvailable(new ByteArrayInputStream(new byte[] {1}), b);
            throw new AssertionError("partial block accepted");
        } catch (IOException expected) {
            // expected
        }
    }

    @Test
    public void unsignedShortAndLines() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 0xFFFE is 65534, beyond a signed short, and must read back positive.
        StreamUtils.writeUnsignedShort(out, 0xFFFE);
        assertEquals(0xFFFE, StreamUtils.readUnsignedShort(new ByteArrayInputStream(out.toByteArray())));

        // Both \r\n and \n end a line, and a last line without a terminator is still returned,
        // followed by null.
        ByteArrayInputStream in = new ByteArrayInputStream("one\r\ntwo\nthree".getBytes("UTF-8"));
        assertEquals("one", StreamUtils.readLine(in));
        assertEquals("two", StreamUtils.readLine(in));
        assertEquals("three", StreamUtils.readLine(in));
        assertNull(StreamUtils.readLine(in));
    }
}
