package de.zendero.core.crypto.signature;

import de.zendero.core.crypto.ProviderInstance;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.key.PublicKey;
import de.zendero.core.util.log.Logger;

import java.util.Vector;

public abstract class SignatureFactory {
    private static final Logger log = Logger.getLogger(SignatureFactory.class);
    /**
     * Gets the implementation of the signing method from the crypto provider.
     * @param signatureAlgorithm
     * the name of the signing method
     * @return
     * the factory for the signing method
     */
    public static SignatureFactory getInstance(String signatureAlgorithm) {
    	if(ProviderInstance.CRYPTO_PROVIDER == null) {
			log.error("No crypto provider found.");
			throw new SignatureException("No crypto provider found.");
		}

     	return (SignatureFactory)
     			ProviderInstance.CRYPTO_PROVIDER.getImplementation(SignatureFactory.class,
				signatureAlgorithm);
    }
    /**
     * Get a {@link Vector} containing the available signing methods.
     * @return
     * a vector containing signing methods {@link String}s
     */
    public static Vector getAvailableSigningMethods() {
		if(ProviderInstance.CRYPTO_PROVIDER == null) {
			log.error("No crypto provider found.");
			throw new SignatureException("No crypto provider found.");
		}
		
    	return ProviderInstance.CRYPTO_PROVIDER.getAvailableAlgorithms(
    			SignatureFactory.class);
    }
    public abstract SignatureVerifier getSignatureVerifier(PublicKey signatureKey)
            throws SignatureException;
    public abstract SignatureGenerator getSignatureGenerator(PrivateKey signatureKey)
            throws SignatureException;
    /**
     * Gets the name of the signing method.
     * @return
     * the method name
     */
    public abstract String getMethodName();
}
