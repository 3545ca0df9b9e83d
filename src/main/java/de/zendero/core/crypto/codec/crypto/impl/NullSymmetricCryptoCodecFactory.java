package de.zendero.core.crypto.codec.crypto.impl;

import de.zendero.core.crypto.codec.crypto.CryptoCodecFactoryException;
import de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.impl.SymmetricKey;
import de.zendero.core.util.codec.DecodeException;
import de.zendero.core.util.codec.Decoder;
import de.zendero.core.util.codec.EncodeException;
import de.zendero.core.util.codec.Encoder;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Default symmetric "en-/decoder" which returns the unchanged data.
 */
public class NullSymmetricCryptoCodecFactory extends SymmetricCryptoCodecFactory {

	/**
	 * Creates a new <code>Key</code> instance used by the method implemented by
	 * the factory.
	 * 
	 * @return new key object
	 * @see de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory#createKey()
	 */
	public Key createKey() {
		return new SymmetricKey(new byte[] {});
	}

	/**
	 * Returns the number of bits of the key used by the method implemented by
	 * the factory.
	 * 
	 * @return number of bits of the key
	 * 
	 * @see de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory#getKeyLength()
	 */
	public int getKeyLength() {
		return 0;
	}

	/**
	 * Returns the name of the algorithm used to generate the key by the method
	 * implemented by the factory.
	 * 
	 * @return name of the key generating algorithm
	 * 
	 * @see de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory#getKeyAlgorithm()
	 */
	public String getKeyAlgorithm() {
		return "def-sym-key";
	}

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
	 * 
	 * @see de.zendero.core.crypto.codec.crypto.CryptoCodecFactory#getEncryptor(Key)
	 */
	public Encoder getEncryptor(Key key) throws CryptoCodecFactoryException {
		return new Encoder() {

			public byte[] encode(byte[] clearData) throws EncodeException {
				return clearData;
			}

			public OutputStream getStreamEncoder(OutputStream out) throws EncodeException {
				return out;
			}
		};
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
	 * 
	 * @see de.zendero.core.crypto.codec.crypto.CryptoCodecFactory#getDecryptor(Key)
	 */
	public Decoder getDecryptor(Key key) throws CryptoCodecFactoryException {
		return new Decoder() {

			public byte[] decode(byte[] cryptedData) throws DecodeException {
				return cryptedData;
			}

			public InputStream getStreamDecoder(InputStream in) throws DecodeException {
				return in;
			}
		};
	}

	/**
	 * Returns an int indication the security level of the encryption
	 * implemented by the factory.
	 * 
	 * @return int indication the security level of the encryption implemented
	 *         by the factory
	 */
	public int getSecurityLevel() {
		return 1;
	}

	/**
	 * Returns a <code>String</code> with the name of the method implemented by
	 * the factory. The returned name provides the information
	 * needed to lookup the decoder.
	 * 
	 * @return <code>String</code> with the name of the factory method
	 * 
	 * @see de.zendero.core.crypto.CryptoProvider#getImplementation(Class, String)
	 * @see de.zendero.core.crypto.codec.crypto.CryptoCodecFactory#getMethodName()
	 */
	public String getMethodName() {
		return "no-encryption";
	}

}
