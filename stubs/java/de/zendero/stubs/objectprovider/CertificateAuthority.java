/*
 * Stand-in for the object-provider server (not the real server, which can't be had): the
 * certificate authority of the stand-in. It makes the root, the object-provider and the
 * secured-object keys and certificates with the project's own crypto classes and issues the
 * certificates that mobile devices ask for.
 */
package de.zendero.stubs.objectprovider;

import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.cert.CertificateFactory;
import de.zendero.core.crypto.cert.CertificateSigningRequest;
import de.zendero.core.crypto.key.AsymmetricKeyGenerator;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.KeyPair;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.crypto.store.impl.ByteArrayKeyStore;
import de.zendero.core.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

/**
 * Each party (root, objectprovider, one per secured object) has a folder below the key folder
 * that holds its files under the default key store names (Resources/local.der, Resources/local.cer,
 * Resources/CABlueID.cer, Resources/objectprovider.cer), so a secured object can read its folder
 * with a file or class path key store. Keys are made once and read again on later starts.
 */
public class CertificateAuthority {

    private static final Logger log = Logger.getLogger(CertificateAuthority.class);

    /**
     * The length the client uses for its own key.
     */
    private static final int KEY_LENGTH = 1024;

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final File folder;

    private final String dnSuffix;

    private final int validityDays;

    private PrivateKey rootKey;

    private Certificate rootCertificate;

    private Certificate objectProviderCertificate;

    /**
     * @param folder       the key folder
     * @param dnSuffix     the part of every subject after the CN; it needs OU, O, L, ST and C
     * @param validityDays how long certificates are valid from the day before they are made
     */
    public CertificateAuthority(File folder, String dnSuffix, int validityDays) {
        this.folder = folder;
        this.dnSuffix = dnSuffix;
        this.validityDays = validityDays;
        KeyStore root = getParty("root", "Root CA");
        rootKey = (PrivateKey) root.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null);
        rootCertificate = root.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME);
    }

    public Certificate getRootCertificate() {
        return rootCertificate;
    }

    /**
     * Gets the object provider's key store, making it on first use. Its certificate is written
     * as objectprovider.cer into the folders of the parties got afterwards.
     */
    public KeyStore getObjectProvider(String commonName) {
        KeyStore store = getParty("objectprovider", commonName);
        objectProviderCertificate = store.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME);
        write(file("objectprovider", KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME), objectProviderCertificate.getEncoded());
        return store;
    }

    /**
     * Gets a party's key store (private key, certificate and root certificate), making the key and
     * a certificate issued by the root on first use. The root itself signs its own certificate.
     */
    public KeyStore getParty(String party, String commonName) {
        File keyFile = file(party, KeyStore.LOCAL_PRIVATE_KEY_NAME);
        File certificateFile = file(party, KeyStore.LOCAL_CERTIFICATE_NAME);
        if (!keyFile.exists()) {
            log.info("making key and certificate of " + party);
            AsymmetricKeyGenerator generator = (AsymmetricKeyGenerator) KeyGenerator.getInstance("RSA");
            generator.initialize(KEY_LENGTH);
            KeyPair pair = generator.generateKeyPair();
            Certificate certificate;
            if (rootKey == null) {
                certificate = issue(commonName, pair.getPublicKey(), dn("Root CA"), pair.getPrivateKey());
            } else {
                certificate = issue(commonName, pair.getPublicKey());
            }
            write(keyFile, pair.getPrivateKey().getEncoded());
            write(certificateFile, certificate.getEncoded());
        }
        ByteArrayKeyStore store = new ByteArrayKeyStore();
        store.setKeyEntry(KeyStore.LOCAL_PRIVATE_KEY_NAME, null, KeyGenerator.getInstance("RSA").decodeKey(read(keyFile)));
        store.setCertificateEntry(KeyStore.LOCAL_CERTIFICATE_NAME, CertificateFactory.getInstance("X.509").readCertificate(read(certificateFile)));
        if (rootCertificate != null) {
            store.setCertificateEntry(KeyStore.ROOT_CERTIFICATE_NAME, rootCertificate);
            write(file(party, KeyStore.ROOT_CERTIFICATE_NAME), rootCertificate.getEncoded());
        }
        if (objectProviderCertificate != null) {
            store.setCertificateEntry(KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME, objectProviderCertificate);
            write(file(party, KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME), objectProviderCertificate.getEncoded());
        }
        return store;
    }

    /**
     * Issues a certificate for the public key, signed by the root.
     */
    public Certificate issue(String commonName, Key publicKey) {
        return issue(commonName, publicKey, rootCertificate.getIssuerDN(), rootKey);
    }

    private Certificate issue(String commonName, Key publicKey, String issuerDn, PrivateKey issuerKey) {
        long now = System.currentTimeMillis();
        CertificateSigningRequest request = new CertificateSigningRequest(dn(commonName), publicKey.getEncodedKey(),
                new Date(now - DAY), new Date(now + validityDays * DAY));
        return CertificateFactory.getInstance("X.509").generateCertificate(request, issuerDn, issuerKey);
    }

    private String dn(String commonName) {
        return "CN=" + commonName + ", " + dnSuffix;
    }

    private File file(String party, String name) {
        return new File(new File(folder, party), name);
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new RuntimeException("failed to read " + file, e);
        }
    }

    private static void write(File file, byte[] data) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new RuntimeException("failed to write " + file, e);
        }
    }

}
