/*
 * Supplies RSA-OAEP encoders and decoders that take input of any length by splitting it into
 * chunks and running each chunk as its own RSA operation. The encoder cuts plaintext into 64-byte
 * pieces. Each RSA ciphertext is as long as the modulus, so the decoder cuts ciphertext into
 * modulus-sized blocks computed from the private key. The outputs of all pieces are joined in
 * order, so decoding relies on the decoder's block size matching the per-chunk output length of
 * the encoding key.
 */
package de.zendero.provider.crypto.jca.cipher;

import de.zendero.core.crypto.codec.crypto.AsymmetricCryptoCodecFactory;
import de.zendero.core.crypto.codec.crypto.CryptoCodecFactoryException;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.util.codec.DecodeException;
import de.zendero.core.util.codec.Decoder;
import de.zendero.core.util.codec.EncodeException;
import de.zendero.core.util.codec.Encoder;
import de.zendero.core.util.excp.BaseRuntimeException;
import de.zendero.core.util.log.Logger;
import de.zendero.provider.crypto.jca.key.RSAPrivateKey;
import de.zendero.provider.crypto.jca.key.RSAPublicKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * A codec factory for the RSA algorithm. Keys used by this factory must be RSA.
 */
public class RSACryptoCodecFactory extends AsymmetricCryptoCodecFactory {

    /**
     * OAEP with SHA-1 adds padding inside each RSA block, which is why each plaintext chunk must
     * be shorter than the modulus.
     */
    private static final String ALGORITHM = "RSA/ECB/OAEPWithSHA1AndMGF1Padding";

    private static final Logger log;


    static {
        log = Logger.getLogger(RSACryptoCodecFactory.class);
    }

    @Override
    public String getMethodName() {
        return "RSA";
    }

    @Override
    public Encoder getEncryptor(Key key) throws CryptoCodecFactoryException {
        RSAEncoder encoder;
        // A private key is accepted too: its public key is used, so encrypting with either half of
        // a pair produces ciphertext for the same private key.
        if (key instanceof RSAPublicKey) {
            encoder = new RSAEncoder((RSAPublicKey) key);
        } else if (key instanceof RSAPrivateKey) {
            encoder = new RSAEncoder((RSAPublicKey) ((RSAPrivateKey) key).getPublicKey());
        } else {
            throw new CryptoCodecFactoryException("invalid key: " + key);
        }
        return encoder;
    }

    @Override
    public Decoder getDecryptor(Key key) throws CryptoCodecFactoryException {
        // Decryption needs the private key; public keys and null are rejected.
        if (!(key instanceof RSAPrivateKey)) {
            throw new CryptoCodecFactoryException("invalid key: " + key);
        }
        return new RSADecoder((RSAPrivateKey) key);
    }

    private static final class RSAEncoder implements Encoder {

        /**
         * Plaintext chunk length, also used by RSADecoder to round the modulus byte count down to
         * a multiple of 64.
         */
        private static final int inputBlockSize = 64;

        /**
         * Initialized once in the constructor and reused; each doFinal call resets the cipher for
         * the next chunk.
         */
        private Cipher asymmetricBlockCipher;

        public RSAEncoder(RSAPublicKey publicKey) {
            try {
                asymmetricBlockCipher = Cipher.getInstance(ALGORITHM);
                asymmetricBlockCipher.init(Cipher.ENCRYPT_MODE, (java.security.Key) publicKey.getNativeKey());
            } catch (NoSuchAlgorithmException ex) {
                throw new CryptoCodecFactoryException("RSA not found as cipher", ex);
            } catch (NoSuchPaddingException ex) {
                throw new CryptoCodecFactoryException("RSA padding not found for RSA cipher", ex);
            } catch (InvalidKeyException ex) {
                throw new CryptoCodecFactoryException("Used wrong key for RSA encoder", ex);
            }
        }

        @Override
        public byte[] encode(byte[] data) throws EncodeException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    // Example: 150 bytes give two full 64-byte rounds and a 22-byte rest, so
                    // doFinal runs three times; with a 1024-bit key each call yields 128 bytes,
                    // for 384 bytes of output. Empty input produces an empty array.
                    int rounds = data.length / inputBlockSize;
                    for (int i = 0; i < rounds; i++) {
                        byte[] tmp = new byte[inputBlockSize];
                        System.arraycopy(data, (i * inputBlockSize), tmp, 0, inputBlockSize);
                        out.write(asymmetricBlockCipher.doFinal(tmp));
                    }
                    int rest = data.length - (rounds * inputBlockSize);
                    if (rest > 0) {
                        byte[] tmp = new byte[rest];
                        System.arraycopy(data, (rounds * inputBlockSize), tmp, 0, rest);
                        out.write(asymmetricBlockCipher.doFinal(tmp));
                    }
                } catch (IOException e) {
                    throw new EncodeException(e.getMessage(), e);
                }
                return out.toByteArray();
            } catch (IllegalBlockSizeException e) {
                throw new EncodeException("failed to encode data with rsa! IllegalBlockSizeException", e);
            } catch (BadPaddingException e) {
                throw new EncodeException("failed to encode data with rsa! BadPaddingException", e);
            }
        }

        @Override
        public OutputStream getStreamEncoder(OutputStream out) {
            throw new BaseRuntimeException("not implemented");
        }

    }

    private static final class RSADecoder implements Decoder {

        /**
         * Default block size, replaced in the constructor by the value derived from the key's
         * modulus.
         */
        private int blockSize = 128;

        private Cipher asymmetricBlockCipher;

        public RSADecoder(RSAPrivateKey privateKey) {
            try {
                asymmetricBlockCipher = Cipher.getInstance(ALGORITHM);
                asymmetricBlockCipher.init(Cipher.DECRYPT_MODE, (java.security.Key) privateKey.getNativeKey());
                // BigInteger.toByteArray adds a sign byte when the top bit is set, as it is for a
                // full-length modulus, so a 1024-bit modulus gives 129 bytes; 129 minus 129 % 64
                // is 128, the RSA block length. A 2048-bit modulus gives 257 bytes and a block
                // size of 256.
                byte[] modulusBytes = ((java.security.interfaces.RSAPrivateKey) privateKey.getNativeKey()).getModulus().
                    toByteArray();
                blockSize = modulusBytes.length - (modulusBytes.length % RSAEncoder.inputBlockSize);
            } catch (NoSuchAlgorithmException ex) {
                throw new CryptoCodecFactoryException("RSA not found as cipher", ex);
            } catch (NoSuchPaddingException ex) {
                throw new CryptoCodecFactoryException("Padding not found for RSA cipher", ex);
            } catch (InvalidKeyException ex) {
                throw new CryptoCodecFactoryException("Used wrong key for RSA decoder", ex);
            }
        }

        @Override
        public byte[] decode(byte[] data) throws DecodeException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    // Ciphertext is split into blockSize pieces matching the encoder's per-chunk
                    // output; a trailing rest is decrypted as one more piece, and any cipher
                    // failure surfaces as a DecodeException.
                    int rounds = data.length / blockSize;
                    for (int i = 0; i < rounds; i++) {
                        byte[] tmp = new byte[blockSize];
                        System.arraycopy(data, (blockSize * i), tmp, 0, blockSize);
                        out.write(asymmetricBlockCipher.doFinal(tmp));
                    }
                    int rest = data.length - (blockSize * rounds);
                    if (rest > 0) {
                        byte[] tmp = new byte[rest];
                        System.arraycopy(data, (blockSize * rounds), tmp, 0, rest);
                        out.write(asymmetricBlockCipher.doFinal(tmp));
                    }
                } catch (IOException e) {
                    throw new DecodeException("decoding failed", e);
                }
                return out.toByteArray();
            } catch (IllegalBlockSizeException e) {
                throw new DecodeException("failed to encode data with rsa! IllegalBlockSizeException", e);
            } catch (BadPaddingException e) {
                throw new DecodeException("failed to encode data with rsa! BadPaddingException", e);
            }
        }

        @Override
        public InputStream getStreamDecoder(InputStream in) {
            throw new BaseRuntimeException("not implemented");
        }

    }

}
