/*
 * Base for key generators, selected by algorithm name through the crypto provider in
 * ProviderInstance. Callers obtain one with getInstance, call initialize with a length, then
 * generateKey. decodeKey rebuilds a key from bytes, as EncodedKey.decode does. With no provider
 * set, getInstance logs and throws KeyGeneratorException.
 */
package de.zendero.core.crypto.key;

import de.zendero.core.crypto.CryptoProvider;
import de.zendero.core.crypto.ProviderInstance;
import de.zendero.core.util.log.Logger;

public abstract class KeyGenerator {

    /**
     * Lazily cached Class of KeyGenerator, set either when the logger initializes or on the first
     * getInstance call.
     */
    static Class keyGeneratorClass;
    /**
     * Converts a missing class into NoClassDefFoundError, carrying over only the message.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final Logger log = Logger.getLogger(
		keyGeneratorClass==null? (keyGeneratorClass=loadClass("de.zendero.core.crypto.key.KeyGenerator")):keyGeneratorClass);

    public abstract Key generateKey() throws KeyGeneratorException;

    /**
     * Sets the size of keys produced by later generateKey calls. The unit is up to each subclass;
     * the symmetric generator takes bits.
     */
    public abstract void initialize(int length) throws KeyGeneratorException;

    public abstract Key decodeKey(byte[] encodedKey) throws KeyGeneratorException;

    /**
     * The provider gets KeyGenerator's class plus the algorithm name, and its result is cast to
     * KeyGenerator.
     */
    public static KeyGenerator getInstance(String algorithm) {
        if(null != ProviderInstance.CRYPTO_PROVIDER) {
        	CryptoProvider provider = ProviderInstance.CRYPTO_PROVIDER;
        	return (KeyGenerator) provider.getImplementation((keyGeneratorClass==null? (keyGeneratorClass=loadClass("de.zendero.core.crypto.key.KeyGenerator")):keyGeneratorClass), algorithm);
        }
        else {
            log.error("No crypto provider found.");
            throw new KeyGeneratorException("No crypto provider found.");
        }
    }
}
