package de.zendero.core.crypto.signature;

import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.store.KeyStore;

public class Signer {
    /** standard signature algorithm */
    private static final String signingAlgorithm = "SHA1WITHRSA";
    // Attributes
    private final SignatureFactory signatureFactory;
    private final KeyStore keystore;
    /**
     * Creates new Signer
     * 
     * @param signatureFactory
     * @param keystore
     */
    public Signer(SignatureFactory signatureFactory, KeyStore keystore) {
        if (signatureFactory == null) {
            this.signatureFactory = SignatureFactory.getInstance(signingAlgorithm);
        } else {
            this.signatureFactory = signatureFactory;
        }
        if (keystore == null) {
            throw new RuntimeException("Keystore not allowed to be null!");
        }
        this.keystore = keystore;
    }
    /**
     * Signs the object using the provided SignatureFactory
     * 
     * @param object
     */
    public void sign(Signable object) {
        SignUtil.sign(object, (PrivateKey) keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null), signatureFactory);
    }
    /**
     * Verifys the object using the provided SignatureFactory
     * 
     * @param object
     * @return
     */
    public boolean verify(Signable object) {
        return SignUtil.verify(object, this.keystore.getCertificate(KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME).getPublicKey(), signatureFactory);
    }
}
