/*
 * Finds MAC generator factories by name through the crypto provider in ProviderInstance and turns
 * a Key into a MacGenerator. getInstance asks the provider for an implementation registered under
 * this class and the name, and casts the result. With no provider set, it logs an error and throws
 * CryptoException. The class object used as the lookup key is cached lazily, and the logger
 * initializer fills the cache once the class initializes.
 */
package de.zendero.core.crypto.mac;

import de.zendero.core.crypto.CryptoException;
import de.zendero.core.crypto.CryptoProvider;
import de.zendero.core.crypto.ProviderInstance;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.util.log.Logger;

public abstract class MacGeneratorFactory {

    /**
     * Cached Class of MacGeneratorFactory, shared by the logger setup and getInstance.
     */
    static Class macGeneratorFactoryClass;
    /**
     * Turns a missing class into NoClassDefFoundError, keeping only the message.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final Logger log = Logger.getLogger(
    		macGeneratorFactoryClass==null? (macGeneratorFactoryClass=loadClass("de.zendero.core.crypto.mac.MacGeneratorFactory")):macGeneratorFactoryClass);

    public abstract String getMethodName();

    /**
     * The key decides the MAC output, so a reader and writer of the same stream need generators
     * built from the same key.
     */
    public abstract MacGenerator getMacGenerator(Key key);

    /**
     * The provider's result is cast to MacGeneratorFactory, so a wrong registration fails here
     * with ClassCastException.
     */
    public static MacGeneratorFactory getInstance(String name) {
        if(null != ProviderInstance.CRYPTO_PROVIDER) {
        	CryptoProvider provider = ProviderInstance.CRYPTO_PROVIDER;
        	return (MacGeneratorFactory) provider.getImplementation((macGeneratorFactoryClass==null? (macGeneratorFactoryClass=loadClass("de.zendero.core.crypto.mac.MacGeneratorFactory")):macGeneratorFactoryClass), name);
        }
        else {
            // Throws instead of returning null, so callers never receive a missing factory.
            log.error("No crypto provider found.");
            throw new CryptoException("No crypto provider found.");
        }
    }
}
