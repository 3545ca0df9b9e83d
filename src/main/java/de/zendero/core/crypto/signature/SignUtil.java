package de.zendero.core.crypto.signature;

import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.key.PublicKey;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.util.excp.BaseRuntimeException;
import de.zendero.core.util.io.ObjectOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Encapsulates static methods to sign Objects with a local private key or to verify a
 * Objects signature with a known public key. All methods throw runtime exceptions.
 */
public final class SignUtil {
    private SignUtil() {
    }
    /**
     * Signs the object with the given signature algorithm and the local private key
     * of the keystore.
     * @param object
     * the object to sign
     * @param keystore 
     * the keystore holding the local private key
     * @param signingAlgorithm
     * the signing algorithm
     */
    public static void sign(Signable object, KeyStore keystore, String signingAlgorithm) {
        sign(object, (PrivateKey) keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null), signingAlgorithm);
    }
    /**
     * Signs the object's data {@link SignableObject#writeSignableData}
     * with the method {@link SignatureGenerator#sign}.
     * @param object
     * the object to sign
     * @param privateKey
     * the private key to sign with
     * @param signingAlgorithm
     * the signing algorithm
     */
    public static void sign(Signable object, PrivateKey privateKey, String signingAlgorithm) {
        sign(object, privateKey, SignatureFactory.getInstance(signingAlgorithm));
    }
    /**
     * Signs the object's data {@link SignableObject#writeSignableData}
     * with the method {@link SignatureGenerator#sign}.
     * @param object
     * the object to sign
     * @param privateKey
     * the private key to sign with
     * @param signatureFactory
     * the signing algorithm plus its parameters
     */
    public static void sign(Signable object, PrivateKey privateKey, SignatureFactory signatureFactory) {
        SignableObject signableObject = getSignableObject(object);
        byte[] signature = signatureFactory.getSignatureGenerator(privateKey).sign(getSignableData(signableObject));
        signableObject.setSignatureAlgorithm(signatureFactory.getMethodName());
        signableObject.setSignature(signature);
    }
    /**
     * Verifies the object's signature {@link SignableObject#getSignature}
     * with the method {@link SignatureVerifier#verify}.
     * @param object
     * the object to verify
     * @param publicKey
     * the public key to verify with
     * @return
     * <code>true</code> if the signature could be verified,
     * <code>false</code> otherwise
     */
    public static boolean verify(Signable object, PublicKey publicKey) {
        SignableObject signableObject = getSignableObject(object);
        SignatureFactory signatureFactory = SignatureFactory.getInstance(signableObject.getSignatureAlgorithm());
        return verify(signableObject, publicKey, signatureFactory);
    }
    /**
     * Verifies the object's signature {@link SignableObject#getSignature}
     * with the method {@link SignatureVerifier#verify}.
     * @param object
     * the object to verify
     * @param publicKey
     * the public key to verify with
     * @param signatureFactory
     * the method to verify the signature and its parameters
     * @return
     * <code>true</code> if the signature could be verified,
     * <code>false</code> otherwise
     */
    public static boolean verify(Signable object, PublicKey publicKey, SignatureFactory signatureFactory) {
        SignableObject signableObject = getSignableObject(object);
        return verify(signableObject, publicKey, signatureFactory);
    }
	private static boolean verify(SignableObject signableObject, PublicKey publicKey,
			SignatureFactory signatureFactory) {
		byte[] signature = signableObject.getSignature();
        if (signature == null) {
            throw new BaseRuntimeException("object of type "
                    + signableObject.getClass()
                    + " was not signed");
        }
        SignatureVerifier signatureVerifier = signatureFactory.getSignatureVerifier(publicKey);
        return signatureVerifier.verify(getSignableData(signableObject), signature);
	}
    /**
     * Enforces the principle to sign only objects implementing the {@link SignableObject}
     * interface.
     */
    private static SignableObject getSignableObject(Signable object) {
        if ((object == null) || !(object instanceof SignableObject)) {
            throw new BaseRuntimeException("object is not a SignableObject! Please run the postprocessor!");
        }
        return (SignableObject) object;
    }
    /**
     * Serializes the data of the object that is covered by the signature.
     */
    private static byte[] getSignableData(SignableObject signableObject) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            signableObject.writeSignableData(new ObjectOutputStream(bout));
        } catch (IOException e) {
            throw new BaseRuntimeException("failed to read data", e);
        }
        return bout.toByteArray();
    }
}
