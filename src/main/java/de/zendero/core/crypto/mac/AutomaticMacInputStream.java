/*
 * Reads the framed, MAC-protected stream written by AutomaticMacOutputStream and checks each frame
 * before handing out its bytes. A frame is a 512-byte block, a 2-byte count of the valid bytes in
 * it, and a MAC. The MAC covers the count, the whole block, a running sequence number, the
 * optional additional bytes and the previous frame's MAC. Because of that chaining, a dropped,
 * reordered or replayed frame fails verification. read serves bytes from the current frame and
 * loads the next frame only once the current one is used up.
 */
package de.zendero.core.crypto.mac;

import de.zendero.core.util.Arrays;
import de.zendero.core.util.Numbers;
import de.zendero.core.util.io.StreamUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AutomaticMacInputStream extends FilterInputStream {

    private final int bufferSize = 512;
    private final MacGenerator macGenerator;
    private final byte[] buffer;
    private final byte[] additionalBytes;
    /**
     * Position of the next unread byte in buffer, always between 0 and validBytesInBuffer.
     */
    private int bytesReadFromBuffer;
    private int validBytesInBuffer;
    /**
     * MAC of the previous frame. It is null before the first frame, so the first MAC has no chain
     * input.
     */
    private byte[] lastMac;
    /**
     * Counts frames read. It is incremented before use, so the first frame is number 1, matching
     * the writer.
     */
    private int sequenceNumber;

    public AutomaticMacInputStream(InputStream inputStream, MacGenerator macGenerator, byte[] additionalBytes) {
        super(inputStream);
        this.buffer = new byte[this.bufferSize];
        this.macGenerator = macGenerator;
        this.additionalBytes = additionalBytes;
    }

    /**
     * Single-byte read routed through the array path so it goes through the same MAC checks. The
     * mask maps byte -1 to 255 so it cannot be confused with end of stream.
     */
    public int read() throws IOException {
        byte[] buffer = new byte[1];
        int res = this.read(buffer, 0, 1);
        if(res != -1) {
            res = buffer[0] & 255;
        }

        return res;
    }

    public int read(byte[] bytes, int off, int len) throws IOException {
        int readSize;
        // Bytes still unread from the frame already verified.
        int bytesLeftInBuffer = this.validBytesInBuffer - this.bytesReadFromBuffer;
        int bytesToRead;
        // A single call never crosses a frame boundary. Example: with 10 bytes left and len 100,
        // it returns 10, and the next call loads a new frame.
        if(bytesLeftInBuffer > 0) {
            bytesToRead = Math.min(bytesLeftInBuffer, len);
            System.arraycopy(this.buffer, this.bytesReadFromBuffer, bytes, off, bytesToRead);
            this.bytesReadFromBuffer += bytesToRead;
            readSize = bytesToRead;
        } else {
            ++this.sequenceNumber;
            // each block: full padded buffer, count of valid bytes, MAC over the chained block data
            if(!StreamUtils.readFullyIfAvailable(this.in, this.buffer)) {
                bytesToRead = -1;
                return bytesToRead;
            }

            // The writer puts the valid count after the padded block.
            int bytesInChunk = StreamUtils.readUnsignedShort(this.in);
            this.validBytesInBuffer = bytesInChunk;
            this.bytesReadFromBuffer = 0;
            // MAC inputs must go in exactly the writer's order, and the cast reproduces the
            // writer's 2-byte encoding of the count.
            this.macGenerator.update(Numbers.shortToBytes((short)this.validBytesInBuffer));
            this.macGenerator.update(this.buffer);
            this.macGenerator.update(Numbers.intToBytes(this.sequenceNumber));
            if(this.additionalBytes != null) {
                this.macGenerator.update(this.additionalBytes);
            }

            if(this.lastMac != null) {
                this.macGenerator.update(this.lastMac);
            }

            // Computed before the received MAC is read, so the stream must carry exactly
            // lastMac.length MAC bytes after each frame.
            this.lastMac = this.macGenerator.doFinal();
            byte[] macRead = new byte[this.lastMac.length];
            StreamUtils.readFully(this.in, macRead);
            // On mismatch, none of the frame's bytes reach the caller.
            if(!Arrays.equals(this.lastMac, macRead)) {
                throw new IOException("data integrity violated! MAC doesn\'t match!");
            }

            // A count above 512 would index past the block.
            if(this.validBytesInBuffer > this.bufferSize) {
                throw new IOException("received illegal buffer");
            }

            // Frame data is copied only after it passed both checks.
            bytesToRead = Math.min(bytesInChunk, len);
            System.arraycopy(this.buffer, this.bytesReadFromBuffer, bytes, off, bytesToRead);
            this.bytesReadFromBuffer += bytesToRead;
            readSize = bytesToRead;
        }

        return readSize;
    }
}
