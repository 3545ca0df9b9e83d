/*
 * Keeps certificates and keys under string aliases and leaves the raw byte storage to subclasses
 * through getData, setData and deleteData. Reads first look in a shared Hashtable cache and
 * otherwise parse the stored bytes, as X.509 for certificates and as RSA keys. A key may be stored
 * AES-encrypted with a caller-supplied key; getKey must then be given the same key bytes that
 * setKeyEntry used. Writes update the cache and then pass the encoded bytes to setData, so the
 * cache can change even when the write fails.
 */
package de.zendero.core.crypto.store.impl;

import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.cert.CertificateException;
import de.zendero.core.crypto.cert.CertificateFactory;
import de.zendero.core.crypto.codec.crypto.CryptoCodecFactory;
import de.zendero.core.crypto.codec.crypto.CryptoCodecFactoryException;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.KeyGeneratorException;
import de.zendero.core.crypto.key.impl.SymmetricKey;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.crypto.store.KeyStoreException;
import de.zendero.core.util.codec.DecodeException;
import de.zendero.core.util.codec.Decoder;
import de.zendero.core.util.codec.EncodeException;
import de.zendero.core.util.codec.Encoder;

import java.util.Hashtable;

/**
 * Base class for ZENDERO key store.
 */
abstract class AbstractKeyStore extends KeyStore {

    /**
     * One AES codec factory serves every instance: setKeyEntry encrypts with it and getKey
     * decrypts with it.
     */
    private static final CryptoCodecFactory aesCryptoFactory = CryptoCodecFactory.getInstance("AES");

    /**
     * Holds Certificate and Key objects in one alias namespace. It is filled by reads and writes
     * and cleared for one alias by setKeyEntry and deleteEntry.
     */
    protected Hashtable cache = new Hashtable();

    /**
     * Does nothing here; ByteArrayKeyStore overrides it.
     */
    public void reloadStore() {

    }

    public AbstractKeyStore() {
    }

    /* (non-Javadoc)
     * @see de.zendero.core.crypto.store.KeyStore#getCertificate(
     * java.lang.String)
     */
    public Certificate getCertificate(String alias) throws KeyStoreException {
        // A cached certificate is returned without calling getData, so a later change to the
        // stored bytes is not seen for that alias.
        Certificate tempCert = (Certificate) cache.get(alias);
        if (tempCert == null) {
            try {
                // A missing alias fails inside the subclass's getData, and that exception is
                // passed on unchanged.
                final byte[] data = getData(alias);
                tempCert = CertificateFactory.getInstance("X.509").readCertificate(data);
                cache.put(alias, tempCert);
            } catch (CertificateException e) {
                throw new KeyStoreException("failed to get certificate", e);
            }
        }
        return tempCert;
    }

    public Key getKey(String alias, byte[] encryptionKey) throws KeyStoreException {
        // Only keys kept without encryption are cached; an encrypted key is decrypted with the
        // given encryptionKey on every read, so a wrong one fails.
        Key key = encryptionKey == null ? (Key) cache.get(alias) : null;
        if (key == null) {
            byte[] data = getData(alias);
            if (encryptionKey != null) {
                try {
                    Key k = new SymmetricKey(encryptionKey);
                    Decoder d = aesCryptoFactory.getDecryptor(k);
                    data = d.decode(data);
                } catch (CryptoCodecFactoryException e) {
                    throw new KeyStoreException("EncryptedKeyStoreException " + e.getMessage());
                } catch (DecodeException e) {
                    throw new KeyStoreException("EncryptedKeyStoreException " + e.getMessage());
                }
            }
            try {
                // Both plain and decrypted bytes go through the same RSA decoder.
                key = KeyGenerator.getInstance("RSA").decodeKey(data);
                if (encryptionKey == null) {
                    cache.put(alias, key);
                }
            } catch (ClassCastException e) {
                // Only with an encryptionKey does the message point to a changed password; without
                // one the original exception is attached as the cause.
                if (encryptionKey != null) {
                    throw new KeyStoreException("EncryptedKeyStoreException. RSA key could not be parsed. Maybe the password for keystore has changed. "
                            + e.getMessage());
                } else {
                    throw new KeyStoreException("EncryptedKeyStoreException. RSA key could not be parsed. ", e);
                }
            } catch (KeyGeneratorException e) {
                throw new KeyStoreException("EncryptedKeyStoreException. RSA key could not be parsed. ", e);
            }
        }
        return key;
    }

    public void setCertificateEntry(String alias, Certificate certificate) throws KeyStoreException {
        // The certificate is cached before setData runs, so if setData throws it stays cached.
        cache.put(alias, certificate);
        setData(alias, certificate.getEncoded());
    }

    public void setKeyEntry(String alias, byte[] encryptionKey, Key key) throws KeyStoreException {
        // A key without encryption is cached before storage, so a failure below leaves it cached
        // but not stored. An encrypted one only drops an older cached copy.
        cache.remove(alias);
        byte[] data;
        if (encryptionKey == null) {
            cache.put(alias, key);
            data = key.getEncoded();
        } else {
            try {
                Key k = new SymmetricKey(encryptionKey);
                Encoder e = aesCryptoFactory.getEncryptor(k);
                data = e.encode(key.getEncoded());
            } catch (CryptoCodecFactoryException e) {
                throw new KeyStoreException("failed to get crypto factory", e);
            } catch (EncodeException e) {
                throw new KeyStoreException("failed to encrypt key ", e);
            }
        }
        // Subclasses receive only bytes and cannot tell encrypted keys from plain ones.
        setData(alias, data);
    }

    public void deleteEntry(String alias) throws KeyStoreException {
        // The cache is cleared first, so if deleteData throws, the next read goes back to the
        // stored data.
        cache.remove(alias);
        deleteData(alias);
    }

    public boolean hasEntry(String alias) {
        try {
            // Any exception from getData, including an unknown alias, counts as absent, and so
            // does a null result.
            byte[] data = getData(alias);
            if (data != null) {
                return true;
            }
        } catch (Exception e) {
            // ok, did not exist or could not be read.
        }
        return false;
    }

    abstract byte[] getData(String alias) throws KeyStoreException;

    abstract void setData(String alias, byte[] data) throws KeyStoreException;

    abstract void deleteData(String alias) throws KeyStoreException;
}
