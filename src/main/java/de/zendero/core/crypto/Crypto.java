/*
 * Manages the device's local identity held in a KeyStore: a private key under
 * LOCAL_PRIVATE_KEY_NAME and a certificate under LOCAL_CERTIFICATE_NAME. Setup is
 * initializeStepOne, which generates and stores an RSA private key and returns its public key,
 * followed by initalizeStepTwo, which stores the certificate and marks the instance ready. The
 * initialized flag caches readiness; while it is false, isInitialized and the parameterless check
 * reload the store and look for both entries again. Verification checks the local certificate
 * against the root certificate's public key, and two overloads also require the certificate's CN
 * to contain a given URL or hardware string.
 */
package de.zendero.core.crypto;

import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.cert.CertificateException;
import de.zendero.core.crypto.key.AsymmetricKeyGenerator;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.KeyPair;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.key.PublicKey;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.crypto.store.KeyStoreException;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.net.URL;

/**
 * Public crypto class for core
 *
 */
public final class Crypto {

    private final static Logger log = Logger.getLogger(Crypto.class);

    /**
     * Cached result of the last readiness check; while false, the next check reloads the store and
     * looks again.
     */
    private boolean initialized = false;
    private final KeyStore keystore;

    public Crypto(final KeyStore keystore) {
        this.keystore = keystore;
    }

    /**
     * Reloads the store so the lookups see its current contents, and sets initialized true only
     * when both lookups return non-null; an exception from either lookup is logged and leaves it
     * false.
     */
    private void initialize() {
        this.keystore.reloadStore();
        PrivateKey tmpPrivateKey = null;
        try {
            tmpPrivateKey = (PrivateKey) keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null);
        } catch (Exception e) {
            log.info("Initialize crypto failed, because private key is not found.", e);
            initialized = false;
            return;
        }
        Certificate tmpCertificate = null;
        try {
            tmpCertificate = keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME);
        } catch (Exception e) {
            log.info("Initialize crypto failed, because local certificate is not found.", e);
            initialized = false;
            return;
        }
        if (tmpPrivateKey == null || tmpCertificate == null) {
            initialized = false;
        } else {
            initialized = true;
        }
    }

    /**
     * Retries initialization on each call until it succeeds; once true it is not rechecked, so
     * entries removed directly from the keystore go unnoticed.
     */
    public synchronized boolean isInitialized() {
        if (!initialized) {
            initialize();
        }
        return initialized;
    }

    /**
     * Size is the RSA key length in bits, e.g. 2048. Only the private key is stored and
     * initialized is left unchanged, so the instance stays unready until step two stores a
     * certificate.
     */
    public synchronized PublicKey initializeStepOne(int size) throws CryptoException {
        AsymmetricKeyGenerator keyGenerator = (AsymmetricKeyGenerator) KeyGenerator.getInstance("RSA");
        keyGenerator.initialize(size);
        KeyPair keyPair = keyGenerator.generateKeyPair();
        keystore.setKeyEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME, null, keyPair.getPrivateKey());
        return keyPair.getPublicKey();
    }

    /**
     * Stores the certificate and sets the flag directly, without checking that step one stored a
     * private key.
     */
    public synchronized void initalizeStepTwo(Certificate localCertificate) throws CryptoException {
        keystore.setCertificateEntry(KeyStore.LOCAL_CERTIFICATE_NAME, localCertificate);
        this.initialized = true;
    }

    /**
     * Deletes both entries; a failure on one is only logged so the other deletion still runs, and
     * the flag is cleared either way.
     */
    public synchronized void destroy() {
        try {
            keystore.deleteEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME);
        } catch (KeyStoreException e) {
            log.debug("KeyStoreException " + e.getMessage());
        }

        try {
            keystore.deleteEntry(KeyStore.LOCAL_CERTIFICATE_NAME);
        } catch (KeyStoreException e) {
            log.debug("KeyStoreException " + e.getMessage());
        }

        this.initialized = false;
    }

    /**
     * Keeps the private key, so getPublicFromExistingPrivate can still return its public key and
     * only a new certificate is needed via step two.
     */
    public synchronized void destroyCertificate() {
        try {
            keystore.deleteEntry(KeyStore.LOCAL_CERTIFICATE_NAME);
        } catch (KeyStoreException e) {
            log.debug("KeyStoreException " + e.getMessage());
        }

        this.initialized = false;
    }

    /**
     * Runs the full root check first, then matches case-insensitively by substring: a CN of
     * "Dev.Example.com" accepts a URL string "example.com". This overload is not synchronized, so
     * the certificate is read outside the lock.
     */
    public void isLocalCryptoFullyVerifiedThrowable(URL url) throws CertificateException {
        this.isLocalCryptoFullyVerifiedThrowable();
        if (keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getCN().toLowerCase().indexOf(url.getUrl().toLowerCase()) == -1) {
            throw new CertificateException("The dn of the local certificate does not match to this url: " +
                    keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getCN().toLowerCase() + " !contains " + url.getUrl().toLowerCase(), CertificateException.LOCAL_CERT_IS_NOT_FOR_THIS_URL);
        }
    }

    public void isLocalCryptoFullyVerifiedThrowable(String btMac) throws CertificateException {
        this.isLocalCryptoFullyVerifiedThrowable();
        if (keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getCN().toLowerCase().indexOf(btMac.toLowerCase()) == -1) {
            throw new CertificateException("The dn of the local certificate does not match to this hardware: " +
                    keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getCN().toLowerCase() + " !contains " + btMac.toLowerCase(), CertificateException.LOCAL_CERT_IS_NOT_FOR_THIS_HARDWARE);
        }
    }

    /**
     * Throws CERT_NOT_FOUND when the instance is not ready or the root certificate is missing, and
     * CERT_IS_UNTRUSTED when the local certificate's signature does not verify with the root
     * public key.
     */
    public synchronized void isLocalCryptoFullyVerifiedThrowable() throws CertificateException {
        if (!initialized) {
            initialize();
        }
        if (!initialized) {
            throw new CertificateException("Device is not initialized yet.", CertificateException.CERT_NOT_FOUND);
        }

        Certificate localCert = null;
        try {
            localCert = keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME);
        } catch (KeyStoreException e) {
            throw new CertificateException("local cert not found.", CertificateException.CERT_NOT_FOUND);
        }
        Certificate rootCert = null;
        try {
            rootCert = keystore.getCertificate(KeyStore.ROOT_CERTIFICATE_NAME);
        } catch (KeyStoreException e) {
            throw new CertificateException("Root cert not found.", CertificateException.CERT_NOT_FOUND);
        }
        if (rootCert == null) {
            throw new CertificateException("Root cert not found.", CertificateException.CERT_NOT_FOUND);
        }

        boolean bVerified = localCert.verify(rootCert.getPublicKey());
        if (!bVerified) {
            throw new CertificateException("Verification of certificate " + localCert.getDN() + " with root certificate failed.", CertificateException.CERT_IS_UNTRUSTED);
        }
    }

    /**
     * Turns the hardware check into a boolean; any exception, including a runtime one, is logged
     * and gives false.
     */
    public boolean isLocalCryptoFullyVerified(String btMac) {
        try {
            this.isLocalCryptoFullyVerifiedThrowable(btMac);
            return true;
        } catch (Exception e) {
            log.error("Local crypto not fully verified for " + btMac);
            return false;
        }
    }

    public boolean isLocalCryptoFullyVerified() {
        try {
            this.isLocalCryptoFullyVerifiedThrowable();
            return true;
        } catch (Exception e) {
            log.error("Local crypto not fully verified.");
            return false;
        }
    }

    /**
     * Returns null when there is no private key entry or reading it fails; the failure is logged,
     * not thrown.
     */
    public PublicKey getPublicFromExistingPrivate() {
        PublicKey resultPublic = null;
        boolean bHasPrivateKey = keystore.hasEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME);
        if (bHasPrivateKey) {
            // found a private key, restore the public key
            try {
                PrivateKey privateKey = (PrivateKey) keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null);
                if (privateKey != null) {
                    resultPublic = privateKey.getPublicKey();
                }
            } catch (Exception e) {
                log.error("No public found.", e);
            }
        }

        return resultPublic;
    }

}
