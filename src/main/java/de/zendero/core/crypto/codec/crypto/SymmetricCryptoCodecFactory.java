package de.zendero.core.crypto.codec.crypto;

import de.zendero.core.crypto.key.Key;

/**
 * <code>SymmetricCryptoCodecFactory</code> is an abstract implementation of a
 * {@link de.zendero.core.crypto.codec.crypto.CryptoCodecFactory}. <br>
 * This kind of codec factory generates en.decoders using symmetric codecs. Thus
 * there are methods for creating <code>Key</code> objects callable explicitly
 * or indirecly, methods for getting the key algorithm parameters and a method
 * returning the number of bits of the key.
 * 
 * @see de.zendero.core.crypto.codec.crypto.CryptoCodecFactory
 * @see de.zendero.core.crypto.codec.crypto.AsymmetricCryptoCodecFactory
 * @see de.zendero.core.crypto.codec.crypto.CryptoCodecFactoryException
 * @see de.zendero.core.crypto.key.Key
 */
public abstract class SymmetricCryptoCodecFactory extends
		CryptoCodecFactory {

	/**
	 * Creates a new <code>Key</code> instance used by the method implemented by
	 * the factory.
	 * 
	 * @return new key object
	 * @throws CryptoCodecFactoryException
	 */
	public abstract Key createKey() throws CryptoCodecFactoryException;

	/**
	 * Returns the name of the algorithm used to generate the key by the method
	 * implemented by the factory.
	 * 
	 * @return name of the key generating algorithm
	 */
	public abstract String getKeyAlgorithm();

	/**
	 * Returns the number of bits of the key used by the method implemented by
	 * the factory.
	 * 
	 * @return number of bits of the key
	 */
	public abstract int getKeyLength();
}
