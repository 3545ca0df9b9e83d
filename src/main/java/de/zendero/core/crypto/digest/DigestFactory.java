/*
 * Hands out named digest implementations through the one crypto provider held in ProviderInstance.
 * getInstance reads that provider and asks it for an implementation of this class under the given
 * name, casting the result. The cached class object is filled lazily, and the logger initializer
 * fills it once the class initializes. With no provider set, the call logs an error and throws
 * CryptoException rather than returning null.
 */
package de.zendero.core.crypto.digest;

import de.zendero.core.crypto.CryptoException;
import de.zendero.core.crypto.CryptoProvider;
import de.zendero.core.crypto.ProviderInstance;
import de.zendero.core.util.log.Logger;

public abstract class DigestFactory {

    /**
     * Cached Class of DigestFactory, filled on first use by the conditional expressions below and
     * reused after that.
     */
    static Class digestFactoryClass;
    /**
     * Resolves the class by name and turns ClassNotFoundException into NoClassDefFoundError,
     * keeping only the message.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final Logger log = Logger.getLogger(
		digestFactoryClass==null? (digestFactoryClass=loadClass("de.zendero.core.crypto.digest.DigestFactory")):digestFactoryClass);

    public abstract String getMethodName();
    public abstract int getDigestLength();
    public abstract Digest createDigest();

    /**
     * The name picks the implementation. The provider receives the DigestFactory class as the
     * lookup key, so what it returns must be castable to DigestFactory or a ClassCastException
     * follows.
     */
    public static DigestFactory getInstance(String name) {
        if(null != ProviderInstance.CRYPTO_PROVIDER) {
        	CryptoProvider provider = ProviderInstance.CRYPTO_PROVIDER;
        	return (DigestFactory) provider.getImplementation((digestFactoryClass==null? (digestFactoryClass=loadClass("de.zendero.core.crypto.digest.DigestFactory")):digestFactoryClass), name);
        }
        else {
            log.error("No crypto provider found.");
            throw new CryptoException("No crypto provider found.");
        }
    }
}
