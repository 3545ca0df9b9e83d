package de.zendero.provider.crypto.jca.cipher;

import de.zendero.core.crypto.key.impl.SymmetricKey;
import de.zendero.core.util.codec.DecodeException;
import de.zendero.core.util.codec.Decoder;
import de.zendero.core.util.codec.EncodeException;
import de.zendero.core.util.codec.Encoder;
import de.zendero.core.util.io.StreamUtils;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in counter mode (AES/CTR/NoPadding) with the bytes of a {@link SymmetricKey}.
 * <p>
 * Every encoding starts with a new random 16 byte IV, written in front of the cipher text; the
 * cipher text has the length of the plain text. Streams pass each byte on at once, and the
 * decoding stream reads no byte more from its source than the caller asked for, so encrypted
 * objects can follow each other in one stream and a connection can be encrypted interactively.
 * </p>
 */
public class AESCryptor implements Encoder, Decoder {

    private static final String TRANSFORMATION = "AES/CTR/NoPadding";

    private static final int IV_LENGTH = 16;

    private static final SecureRandom RND = new SecureRandom();

    private final SecretKeySpec key;

    public AESCryptor(SymmetricKey key) {
        this.key = new SecretKeySpec(key.getEncoded(), "AES");
    }

    private Cipher createCipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, this.key, new IvParameterSpec(iv));
        return cipher;
    }

    public byte[] encode(byte[] data) throws EncodeException {
        byte[] iv = new byte[IV_LENGTH];
        RND.nextBytes(iv);
        byte[] result = new byte[IV_LENGTH + data.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        try {
            createCipher(Cipher.ENCRYPT_MODE, iv).doFinal(data, 0, data.length, result, IV_LENGTH);
        } catch (GeneralSecurityException ex) {
            throw new EncodeException("failed to encode data with aes", ex);
        }
        return result;
    }

    public byte[] decode(byte[] encoded) throws DecodeException {
        if (encoded.length < IV_LENGTH) {
            throw new DecodeException("aes data too short: " + encoded.length + " bytes");
        }
        byte[] iv = new byte[IV_LENGTH];
        System.arraycopy(encoded, 0, iv, 0, IV_LENGTH);
        try {
            return createCipher(Cipher.DECRYPT_MODE, iv).doFinal(encoded, IV_LENGTH, encoded.length - IV_LENGTH);
        } catch (GeneralSecurityException ex) {
            throw new DecodeException("failed to decode data with aes", ex);
        }
    }

    /**
     * Writes the IV to out at once; the returned stream encrypts what is written to it.
     */
    public OutputStream getStreamEncoder(OutputStream out) throws EncodeException {
        byte[] iv = new byte[IV_LENGTH];
        RND.nextBytes(iv);
        final Cipher cipher;
        try {
            cipher = createCipher(Cipher.ENCRYPT_MODE, iv);
            out.write(iv);
        } catch (GeneralSecurityException ex) {
            throw new EncodeException("failed to create aes cipher", ex);
        } catch (IOException ex) {
            throw new EncodeException("failed to write iv", ex);
        }
        return new FilterOutputStream(out) {
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                byte[] encrypted = cipher.update(b, off, len);
                if (encrypted != null) {
                    out.write(encrypted);
                }
            }
        };
    }

    /**
     * The IV is read from in on the first read, so creating the stream does not block.
     */
    public InputStream getStreamDecoder(InputStream in) throws DecodeException {
        return new FilterInputStream(in) {
            private Cipher cipher;

            private Cipher cipher() throws IOException {
                if (cipher == null) {
                    byte[] iv = new byte[IV_LENGTH];
                    StreamUtils.readFully(in, iv);
                    try {
                        cipher = createCipher(Cipher.DECRYPT_MODE, iv);
                    } catch (GeneralSecurityException ex) {
                        throw new DecodeException("failed to create aes cipher", ex);
                    }
                }
                return cipher;
            }

            public int read() throws IOException {
                byte[] b = new byte[1];
                int n = read(b, 0, 1);
                return n < 0 ? -1 : b[0] & 0xff;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                Cipher c = cipher();
                int n = in.read(b, off, len);
                if (n > 0) {
                    byte[] plain = c.update(b, off, n);
                    System.arraycopy(plain, 0, b, off, plain.length);
                }
                return n;
            }

            public long skip(long n) throws IOException {
                long skipped = 0;
                byte[] buffer = new byte[512];
                while (skipped < n) {
                    int r = read(buffer, 0, (int) Math.min(buffer.length, n - skipped));
                    if (r < 0) {
                        break;
                    }
                    skipped += r;
                }
                return skipped;
            }

            public int available() throws IOException {
                return Math.max(0, in.available() - (cipher == null ? IV_LENGTH : 0));
            }

            public boolean markSupported() {
                return false;
            }
        };
    }
}
