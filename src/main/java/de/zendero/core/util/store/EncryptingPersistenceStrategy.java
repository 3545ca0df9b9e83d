/*
 * Layers encryption over the default persistence. Writing first serializes through the superclass,
 * then encodes the bytes with an encryptor built from the stored key. Reading wraps the incoming
 * stream in a decryptor from the same factory and key, and lets the superclass resurrect from the
 * plaintext stream.
 */
package de.zendero.core.util.store;

import de.zendero.core.crypto.codec.crypto.CryptoCodecFactory;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.util.codec.DecodeException;
import de.zendero.core.util.codec.Decoder;
import de.zendero.core.util.codec.EncodeException;
import de.zendero.core.util.codec.Encoder;

import java.io.InputStream;

public class EncryptingPersistenceStrategy extends DefaultPersistenceStrategy {
    private final CryptoCodecFactory aesCryptoFactory;
    private final Key key;

    public EncryptingPersistenceStrategy(Key key, CryptoCodecFactory aesCryptoFactory) {
        this.key = key;
        this.aesCryptoFactory = aesCryptoFactory;
    }

    public byte[] persistElement(Object element) throws StoreException {
        // Serialization errors already arrive here as StoreException, before any encryption is
        // attempted.
        byte[] data = super.persistElement(element);

        try {
            Encoder encoder = this.aesCryptoFactory.getEncryptor(this.key);
            return encoder.encode(data);
        } catch (EncodeException e) {
            throw new StoreException("EncryptedStoreException " + e.getMessage(), e);
        }
    }

    public Object resurrectElement(Class type, InputStream in) throws StoreException {
        try {
            Decoder decoder = this.aesCryptoFactory.getDecryptor(this.key);
            // The superclass reads through this decoding wrapper, never from the raw input stream.
            InputStream decryptionStream = decoder.getStreamDecoder(in);
            return super.resurrectElement(type, decryptionStream);
        } catch (DecodeException e) {
            throw new StoreException("SecuredStoreException " + e.getMessage(), e);
        }
    }
}
