package de.zendero.core.crypto.store.impl;

import de.zendero.core.crypto.store.KeyStoreException;
import de.zendero.core.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * ZENDERO trust store.
 * <p>
 * In BKS truststore, all trusted certificates are stored as certificates (truststore.bks).
 * </p>
 */
public class BKSTrustStore extends AbstractJavaKeyStore {

    private static final Logger log = Logger.getLogger(BKSTrustStore.class);

    static {
        // Same registration as in BKSKeyStore. Whichever class loads first installs the provider,
        // and the second call changes nothing.
        Security.addProvider(new ZenderoCrypto());
    }

    public BKSTrustStore() {
        super("BKS", "truststore.bks");
    }

    public BKSTrustStore(String storagePath) {
        super("BKS", "truststore.bks", storagePath);
    }

    /**
     * <p>
     * Adds a trusted certificate entry under the given alias.
     * </p>
     * <p>
     * if certificate already exists, the new certificate replaces the old one
     * </p>
     */
    public void setData(String alias, byte[] data) throws KeyStoreException {
        // Any alias is accepted, but data must parse as an X.509 certificate.
        try {
            Certificate trustedCertificate = CertificateFactory.getInstance(CERT_TYPE)
                                                               .generateCertificate(new ByteArrayInputStream(data));
            keystore.setCertificateEntry(alias, trustedCertificate);

        } catch (java.security.KeyStoreException ex) {
            log.error("", ex);
            throw new KeyStoreException(alias + " could not be included in keystore.");
        } catch (CertificateException e) {
            throw new KeyStoreException("Given certificate data could not be parsed as " + CERT_TYPE + " certificate.");
        }
        // Each added certificate rewrites the whole truststore file.
        store();
    }

    /**
     * <p>
     * Gets the certificate stored under the given alias and converts it into
     * bytes. If it does not exist, a <code>KeyStoreException</code> is thrown.
     * </p>
     */
    public byte[] getData(String alias) throws KeyStoreException {
        try {
            // For an unknown alias this returns null. The resulting NullPointerException is caught
            // and reported as not found.
            Certificate result = keystore.getCertificate(alias);
            return result.getEncoded();
        } catch (Exception e) {
            throw new KeyStoreException("Certificate with alias " + alias + " not found.");
        }
    }

}
