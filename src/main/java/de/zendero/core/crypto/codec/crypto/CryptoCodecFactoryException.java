package de.zendero.core.crypto.codec.crypto;

import de.zendero.core.crypto.CryptoException;

/**
 * {@link CryptoCodecFactoryException} is thrown if an error condition in the
 * context of a {@code CryptoCodecFactory} occurs.
 * 
 * @see CryptoCodecFactory
 */
public class CryptoCodecFactoryException extends CryptoException {

	/**
	 * Default contructor for <code>CryptoCodecFactoryException</code>.
	 */
    public CryptoCodecFactoryException() {
		super();
	}

	/**
	 * Contructor for <code>CryptoCodecFactoryException</code> using the given
	 * message.
	 * 
	 * @param string
	 *            message to be used by the exception
	 */
    public CryptoCodecFactoryException(String string) {
		super(string);
	}

	/**
	 * Contructor for <code>CryptoCodecFactoryException</code> using the given
	 * message and cause.
	 * 
	 * @param string
	 *            message to be used by the exception
	 * @param ex
	 *            cause of the exception
	 */
    public CryptoCodecFactoryException(String string, Exception ex) {
		super(string, ex);
	}
}
