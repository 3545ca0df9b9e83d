/*
 * Splits written data into 512-byte frames and follows each with its valid-byte count and a
 * chained MAC, the format AutomaticMacInputStream checks. Bytes collect in an in-memory buffer. A
 * full buffer is emitted at once, and flush pads a partial one with random bytes and emits it.
 * Each frame's MAC also covers a sequence number, the optional additional bytes and the previous
 * MAC, so the reader must use the same generator setup and additional bytes.
 */
package de.zendero.core.crypto.mac;

import de.zendero.core.util.Numbers;
import de.zendero.core.util.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

public class AutomaticMacOutputStream extends FilterOutputStream {
    /**
     * Shared source of padding bytes. The padding is not covered by the count, so the reader
     * discards it.
     */
    private static final SecureRandom RND = new SecureRandom();
    private final int bufferSize = 512;
    private final MacGenerator macGenerator;
    private final ByteArrayOutputStream buffer;
    private final byte[] additionalBytes;
    /**
     * Incremented before each frame, so frames are numbered from 1, as the reader expects.
     */
    private int sequenceNumber;
    private byte[] lastMac;

    public AutomaticMacOutputStream(OutputStream outputStream, MacGenerator macGenerator, byte[] additionalBytes) {
        super(outputStream);
        this.buffer = new ByteArrayOutputStream(this.bufferSize);
        this.macGenerator = macGenerator;
        this.additionalBytes = additionalBytes;
    }

    /**
     * An empty buffer writes nothing, so repeated flushes do not produce empty frames.
     * FilterOutputStream.close calls flush, which sends any trailing partial frame.
     */
    public void flush() throws IOException {
        int size = this.buffer.size();
        if(size > 0) {
            // pad the partial block with random bytes up to the full buffer size
            int unusedBytes = this.bufferSize - size;
            if(unusedBytes > 0) {
                byte[] fillBytes = new byte[unusedBytes];
                RND.nextBytes(fillBytes);
                this.buffer.write(fillBytes);
            }

            this.writeData(size);
        }

    }

    /**
     * Writes block, count and MAC in that order. size is the valid length, not the padded length.
     */
    private void writeData(int size) throws IOException {
        ++this.sequenceNumber;
        byte[] dataToWrite = this.buffer.toByteArray();
        // Clears the buffer before writing, so a later write starts a fresh frame even if writing
        // to out fails partway.
        this.buffer.reset();
        this.out.write(dataToWrite);
        StreamUtils.writeUnsignedShort(this.out, size);
        // Same field order as the reader's verification. Changing it on one side only breaks every
        // MAC check.
        this.macGenerator.update(Numbers.shortToBytes((short)size));
        this.macGenerator.update(dataToWrite);
        this.macGenerator.update(Numbers.intToBytes(this.sequenceNumber));
        if(this.additionalBytes != null) {
            this.macGenerator.update(this.additionalBytes);
        }

        if(this.lastMac != null) {
            this.macGenerator.update(this.lastMac);
        }

        // Kept for chaining into the next frame's MAC.
        this.lastMac = this.macGenerator.doFinal();
        this.out.write(this.lastMac);
        this.out.flush();
    }

    public void write(int i) throws IOException {
        this.write(new byte[]{(byte)i});
    }

    /**
     * Fills the buffer up to 512 bytes per pass. Example: 1200 bytes emit two full frames and
     * leave 176 buffered until a later write or flush.
     */
    public void write(byte[] bytes, int off, int len) throws IOException {
        while(len > 0) {
            int toWrite = Math.min(this.bufferSize - this.buffer.size(), len);
            this.buffer.write(bytes, off, toWrite);
            len -= toWrite;
            off += toWrite;
            int bytesInBuffer = this.buffer.size();
            if(bytesInBuffer > this.bufferSize) {
                throw new IOException("unexpected overrun of buffer");
            }

            // Full frames go out immediately, without padding.
            if(this.buffer.size() == this.bufferSize) {
                this.writeData(this.bufferSize);
            }
        }

    }
}
