/*
 * Supplies AES encryptors and decryptors over symmetric keys, plus 128-bit keys drawn from one
 * generator shared by all instances. Both directions are served by the same AESCryptor type, built
 * fresh for each call around the given key.
 */
package de.zendero.provider.crypto.jca.cipher;

import de.zendero.core.crypto.codec.crypto.CryptoCodecFactoryException;
import de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.KeyGeneratorException;
import de.zendero.core.crypto.key.impl.SymmetricKey;
import de.zendero.core.crypto.key.impl.SymmetricKeyGenerator;
import de.zendero.core.util.codec.Decoder;
import de.zendero.core.util.codec.Encoder;

public class AESCryptoCodecFactory extends SymmetricCryptoCodecFactory {

    private static final int AES_KEY_LENGTH_BITS = 128;
    private static final int AES_KEY_LENGTH_BYTES = 16;
    /**
     * Shared by all instances; the static block sizes it once when the class loads, before any
     * createKey call can use it.
     */
    private static final KeyGenerator KEY_GENERATOR = new SymmetricKeyGenerator();

    static {
        KEY_GENERATOR.initialize(AES_KEY_LENGTH_BITS);
    }

    @Override
    public Key createKey() throws CryptoCodecFactoryException {
        try {
            return KEY_GENERATOR.generateKey();
        } catch (KeyGeneratorException e) {
            throw new CryptoCodecFactoryException("failed to create key!", e);
        }
    }

    @Override
    public Encoder getEncryptor(Key key) throws CryptoCodecFactoryException {
        return getAesCryptor(key);
    }

    @Override
    public Decoder getDecryptor(Key key) throws CryptoCodecFactoryException {
        return getAesCryptor(key);
    }

    private AESCryptor getAesCryptor(Key key) throws CryptoCodecFactoryException {
        // Any key that is not a SymmetricKey, including null, is rejected before an AESCryptor is
        // built.
        if (!(key instanceof SymmetricKey)) {
            throw new CryptoCodecFactoryException("invalid key!");
        }
        return new AESCryptor((SymmetricKey) key);
    }

    @Override
    public int getKeyLength() {
        // Reported in bytes: 128 bits divided by 8 gives 16.
        return AES_KEY_LENGTH_BYTES;
    }

    @Override
    public String getMethodName() {
        return "AES";
    }

    @Override
    public String getKeyAlgorithm() {
        return "def-sym-key";
    }

}
