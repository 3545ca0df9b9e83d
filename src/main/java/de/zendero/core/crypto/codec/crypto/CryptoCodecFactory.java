package de.zendero.core.crypto.codec.crypto;

import de.zendero.core.crypto.CryptoProvider;
import de.zendero.core.crypto.ProviderInstance;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.util.codec.Decoder;
import de.zendero.core.util.codec.Encoder;
import de.zendero.core.util.log.Logger;

import java.util.Vector;

/**
 * <code>CryptoCodecFactory</code> is an abstract Factory common for all
 * factories generating encoders and decoders using crypto methods.<br>
 * <p>
 * A CryptoCodecFactory can return an en- or a decoder using the get-Methods.
 * </p>
 * <p>
 * To get the method implemented, call <code>getMethodName()</code>.
 * </p>
 * <p>
 * Use the static factory method getInstance to get a CryptoCodecFactory
 * instance defined by name.
 * </p>
 * 
 * @see AsymmetricCryptoCodecFactory
 * @see SymmetricCryptoCodecFactory
 * @see CryptoCodecFactoryException
 */
public abstract class CryptoCodecFactory {

    /**
     * Logger instance.
     */
    private final static Logger         log = Logger.getLogger(CryptoCodecFactory.class);

    /**
     * Classloader helper method.
     * 
     * @param classString
     *            full qualified class name of the class to load
     * 
     * @return loaded class
     */
    static Class loadClass(String classString) {
        Class loadedClass = null;
        try {
            loadedClass = Class.forName(classString);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());

        }
        return loadedClass;
    }

    /**
     * Class for symmetric codec factories.
     */
    static Class symmetricCodecFactoryClass;
    /**
     * Class for asymmetric codec factories.
     */
    static Class asymmetricCodecFactoryClass;
    /**
     * Class for crypto codec factories.
     */
    static Class cryptoCodecFactoryClass;

    /**
     * Return a CryptoCodecFactory instance defined by name.
     * 
     * @param codecFactoryName
     *            name of the codec factory to create
     * 
     * @return new CryptoCodecFactory instance
     * 
     * @throws CryptoCodecFactoryException
     *             if no crypto provider is available
     */
    public static CryptoCodecFactory getInstance(String codecFactoryName) {
        CryptoCodecFactory result = null;
        if (ProviderInstance.CRYPTO_PROVIDER != null) {
            CryptoProvider provider = ProviderInstance.CRYPTO_PROVIDER;
            result = (CryptoCodecFactory) provider.getImplementation(cryptoCodecFactoryClass == null
                    ? cryptoCodecFactoryClass = loadClass("de.zendero.core.crypto.codec.crypto.CryptoCodecFactory")
                    : cryptoCodecFactoryClass,
                    codecFactoryName);
        } else {
            log.error("No crypto provider found.");
            throw new CryptoCodecFactoryException("No crypto provider found.");
        }
        return result;
    }

    /**
     * Returns a list of available symmetric crypto codec factories.
     * 
     * @return list of methods provided by the crypto provider
     * 
     * @see de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory
     */
    public static Vector getAvailableSymmetricMethods() {
        if (ProviderInstance.CRYPTO_PROVIDER != null) {
            CryptoProvider provider = ProviderInstance.CRYPTO_PROVIDER;
            return provider.getAvailableAlgorithms(symmetricCodecFactoryClass == null ? symmetricCodecFactoryClass = loadClass("de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory")
                    : symmetricCodecFactoryClass);
        } else {
            log.error("No crypto provider found.");
            throw new CryptoCodecFactoryException("No crypto provider found.");
        }
    }

    /**
     * Returns a list of available asymmetric crypto codec factories.
     * 
     * @return list of methods provided by the crypto provider
     * 
     * @see de.zendero.core.crypto.codec.crypto.AsymmetricCryptoCodecFactory
     */
    public static Vector getAvailableAsymetricMethods() {
        if (ProviderInstance.CRYPTO_PROVIDER != null) {
            CryptoProvider provider = ProviderInstance.CRYPTO_PROVIDER;
            return provider.getAvailableAlgorithms(asymmetricCodecFactoryClass == null ? asymmetricCodecFactoryClass = loadClass("de.zendero.core.crypto.codec.crypto.AsymmetricCryptoCodecFactory")
                    : asymmetricCodecFactoryClass);
        } else {
            log.error("No crypto provider found.");
            throw new CryptoCodecFactoryException("No crypto provider found.");
        }
    }

    /**
     * Returns a <code>Decoder</code> instance using the method implemented by
     * the factory instance which recreates the original data crypted using the
     * given key.
     * 
     * @param key
     *            the encryption key used to recreate the crypted data
     * 
     * @return new <code>Decoder</code> implementation implemented by the factory
     *         instance
     * 
     * @throws CryptoCodecFactoryException
     *             if new <code>Decoder</code> instance can't be created
     * 
     * @see de.zendero.core.crypto.key.Key
     */
    public abstract Decoder getDecryptor(Key key) throws CryptoCodecFactoryException;

    /**
     * Returns a <code>Encoder</code> instance using the method implemented by
     * the factory instance which returns data crypted using the given key.
     * 
     * @param key
     *            the encryption key used to create the crypted data
     * 
     * @return new <code>Encoder</code> implementation implemented by the factory
     *         instance
     * 
     * @throws CryptoCodecFactoryException
     *             if new <code>Encoder</code> instance can't be created
     * 
     * @see de.zendero.core.crypto.key.Key
     */
    public abstract Encoder getEncryptor(Key key) throws CryptoCodecFactoryException;

    /**
     * Returns a <code>String</code> with the name of the method implemented by
     * the factory. The returned name provides the information
     * needed to lookup the decoder.
     * 
     * @see de.zendero.core.crypto.CryptoProvider#getImplementation(Class, String)
     * 
     * @return <code>String</code> with the name of the factory method
     */
    public abstract String getMethodName();
}
