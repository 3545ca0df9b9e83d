package de.zendero.core.crypto.store.impl;

import de.zendero.core.crypto.store.KeyStoreException;
import de.zendero.core.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * ZENDERO key store.
 * <p>
 * In the BKS keystore (keystore.bks), the local certificate is stored as certificate entry and the
 * local private key as key entry together with the local certificate.
 * </p>
 */
public class BKSKeyStore extends AbstractJavaKeyStore {

    private static final Logger log = Logger.getLogger(BKSKeyStore.class);

    private Certificate localCertificate;

    private PrivateKey localPrivateKey;

    static {
        // Runs before any constructor, so KeyStore.getInstance("BKS") in the superclass can find
        // the provider. A second addProvider with the same name returns -1 and changes nothing.
        Security.addProvider(new ZenderoCrypto());
    }

    /**
     * Create new ZENDERO keystore without storagePath.
     */
    public BKSKeyStore() {
        super("BKS", "keystore.bks");
    }

    public BKSKeyStore(String storagePath) {
        super("BKS", "keystore.bks", storagePath);
    }

    /**
     * <p>
     * Returns the encoded key stored under the given alias. If there is no
     * key, the encoded certificate stored under the alias is returned.
     * </p>
     * <p>
     * If neither exists, a <code>KeyStoreException</code> is thrown.
     * </p>
     */
    public byte[] getData(String alias) throws KeyStoreException {
        byte[] algorithm = null;
        // For an unknown alias getKey returns null, and getEncoded then throws. The empty catch
        // turns that into a fall-through to the certificate lookup.
        try {
            Key key = keystore.getKey(alias, PASSWORD.toCharArray());
            algorithm = key.getEncoded();
        } catch (Exception e) {
        }
        if (algorithm == null) {
            try {
                Certificate key = keystore.getCertificate(alias);
                algorithm = key.getEncoded();
            } catch (Exception e) {
            }
        }
        if (algorithm == null) {
            throw new KeyStoreException("Data with alias " + alias + " not found.");
        }
        return algorithm;
    }

    /**
     * Stores the local certificate or the local private key.
     * <p>
     * The private key is written as key entry, with the local certificate as
     * chain, once both the certificate and the key are known.
     * </p>
     * <p>
     * if certificate already exists, the new certificate replaces the old one
     * </p>
     */
    public void setData(String alias, byte[] data) throws KeyStoreException {
        // Only the two local aliases are handled. Any other alias stores nothing but still
        // rewrites the file through store().
        if (LOCAL_CERTIFICATE_NAME.equals(alias)) {
            try {
                localCertificate = CertificateFactory.getInstance(CERT_TYPE)
                                                     .generateCertificate(new ByteArrayInputStream(data));
                // Replaces any existing certificate entry under this alias.
                keystore.setCertificateEntry(LOCAL_CERTIFICATE_NAME, localCertificate);
            } catch (CertificateException e) {
                throw new KeyStoreException("Given certificate data could not be parsed as " + CERT_TYPE + " certificate.");
            } catch (java.security.KeyStoreException e) {
                throw new KeyStoreException(alias + " could not be included in keystore.");
            }
        }
        if (LOCAL_PRIVATE_KEY_NAME.equals(alias)) {
            // data must be a PKCS#8 encoded private key.
            KeySpec keySpec = new PKCS8EncodedKeySpec(data);
            try {
                localPrivateKey = KeyFactory.getInstance(KEY_TYPE).generatePrivate(keySpec);
            } catch (InvalidKeySpecException e) {
                throw new KeyStoreException("Given key data could not be parsed as " + KEY_TYPE + " certificate.");
            } catch (NoSuchAlgorithmException e) {
                throw new KeyStoreException("NoSuchAlgorithmException for: " + KEY_TYPE);
            }
            // Until a certificate is set, the key lives only in this instance. It is lost if the
            // instance is discarded first.
            if (localCertificate == null && localPrivateKey != null) {
                log.info("Private key will be stored when certificate is stored.");
            }
        }
        // Runs after either alias is set, in either order. Replacing the certificate also rewrites
        // the key entry with the new chain.
        if (localCertificate != null && localPrivateKey != null) {
            try {
                Certificate[] chain = { localCertificate };
                keystore.setKeyEntry(LOCAL_PRIVATE_KEY_NAME, localPrivateKey, PASSWORD.toCharArray(), chain);
            } catch (java.security.KeyStoreException ex) {
                log.error("", ex);
                throw new KeyStoreException(alias + " could not be included in keystore.");
            }
        }
        // The whole file is written on every call, even when nothing changed.
        store();
    }
}
