package de.zendero.core.util.io;

import de.zendero.core.util.string.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for streams. Messages and strings are framed by a length of two bytes, most significant
 * byte first, followed by that many bytes; strings are encoded as UTF-8. Both ends of a connection
 * use this class, so the framing only has to agree with itself.
 */
public class StreamUtils {

    /**
     * The largest length a two byte length prefix can hold.
     */
    private static final int MAX_MESSAGE_LENGTH = 0xFFFF;

    /**
     * Closes the stream. A null stream is ignored, failures are swallowed.
     *
     * @param in the stream to close, may be null
     */
    public static void closeConnection(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Closes the stream. A null stream is ignored, failures are swallowed.
     *
     * @param out the stream to close, may be null
     */
    public static void closeConnection(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Reads the stream up to its end.
     *
     * @param in the stream to read
     *
     * @return all bytes read
     *
     * @throws IOException if reading fails
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Fills the whole array from the stream.
     *
     * @throws IOException if the stream ends before the array is full
     */
    public static void readFully(InputStream in, byte[] b) throws IOException {
        readFully(in, b, 0, b.length);
    }

    /**
     * Reads exactly len bytes into b, starting at off.
     *
     * @throws IOException if the stream ends before len bytes were read
     */
    public static void readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        int done = 0;
        while (done < len) {
            int read = in.read(b, off + done, len - done);
            if (read < 0) {
                throw new EOFException("end of stream after " + done + " of " + len + " bytes");
            }
            done += read;
        }
    }

    /**
     * Fills the whole array from the stream unless the stream is already at its end.
     *
     * @return false if the stream ended before the first byte, true if the array was filled
     *
     * @throws IOException if the stream ends within the array
     */
    public static boolean readFullyIfAvailable(InputStream in, byte[] b) throws IOException {
        if (b.length == 0) {
            return true;
        }
        int first = in.read();
        if (first < 0) {
            return false;
        }
        b[0] = (byte) first;
        readFully(in, b, 1, b.length - 1);
        return true;
    }

    /**
     * Reads one byte as a value from 0 to 255.
     *
     * @throws IOException at the end of the stream
     */
    public static int readUnsignedByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /**
     * Reads two bytes, most significant first, as a value from 0 to 65535.
     *
     * @throws IOException at the end of the stream
     */
    public static int readUnsignedShort(InputStream in) throws IOException {
        int high = readUnsignedByte(in);
        return (high << 8) | readUnsignedByte(in);
    }

    /**
     * Writes the lower two bytes of the value, most significant first.
     */
    public static void writeUnsignedShort(OutputStream out, int value) throws IOException {
        out.write((value >>> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    /**
     * Writes a length-prefixed message.
     *
     * @throws IOException if the message is longer than 65535 bytes or writing fails
     */
    public static void writeMessage(byte[] message, OutputStream out) throws IOException {
        if (message.length > MAX_MESSAGE_LENGTH) {
            throw new IOException("message too long: " + message.length);
        }
        writeUnsignedShort(out, message.length);
        out.write(message);
    }

    /**
     * Reads a message written by writeMessage.
     *
     * @throws IOException if the stream ends within the message
     */
    public static byte[] readMessage(InputStream in) throws IOException {
        return readMessage(in, MAX_MESSAGE_LENGTH);
    }

    /**
     * Reads a message written by writeMessage, refusing messages longer than maxLength bytes.
     *
     * @throws IOException if the message is too long or the stream ends within it
     */
    public static byte[] readMessage(InputStream in, int maxLength) throws IOException {
        int length = readUnsignedShort(in);
        if (length > maxLength) {
            throw new IOException("message too long: " + length + " > " + maxLength);
        }
        byte[] message = new byte[length];
        readFully(in, message);
        return message;
    }

    /**
     * Reads the stream up to its end and decodes it as UTF-8.
     */
    public static String readMessageAsUTF8(InputStream in) throws IOException {
        return StringUtils.decodeUtf8String(readAll(in));
    }

    /**
     * Writes the string as a UTF-8 encoded message.
     */
    public static void writeString(String s, OutputStream out) throws IOException {
        writeMessage(StringUtils.encodeUtf8String(s), out);
    }

    /**
     * Reads a string written by writeString.
     */
    public static String readString(InputStream in) throws IOException {
        return StringUtils.decodeUtf8String(readMessage(in));
    }

    /**
     * Reads a string written by writeString, refusing more than maxLength encoded bytes.
     */
    public static String readString(InputStream in, int maxLength) throws IOException {
        return StringUtils.decodeUtf8String(readMessage(in, maxLength));
    }

    /**
     * Reads a line ended by '\n' or the end of the stream; a '\r' before the '\n' is dropped.
     *
     * @return the line without its end, or null if the stream is at its end
     */
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b = in.read();
        if (b < 0) {
            return null;
        }
        while (b >= 0 && b != '\n') {
            line.write(b);
            b = in.read();
        }
        byte[] bytes = line.toByteArray();
        int length = bytes.length;
        if (length > 0 && bytes[length - 1] == '\r') {
            length--;
        }
        return new String(bytes, 0, length, "UTF-8");
    }

}
