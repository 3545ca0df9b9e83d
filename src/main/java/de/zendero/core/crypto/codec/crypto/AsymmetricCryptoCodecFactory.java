package de.zendero.core.crypto.codec.crypto;

/**
 * <code>AsymmetricCryptoCodecFactory</code> is an abstract implementation of a
 * {@link de.zendero.core.crypto.codec.crypto.CryptoCodecFactory}.<br>
 * This kind of codec factory generates en.decoders using asymmetric codecs.
 * 
 * @see CryptoCodecFactory
 * @see de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory
 * @see de.zendero.core.crypto.codec.crypto.CryptoCodecFactoryException
 */
public abstract class AsymmetricCryptoCodecFactory extends CryptoCodecFactory {

}
