/*
 * Signals signing or verification failures; SignatureFactory throws it when no crypto provider is
 * configured.
 */
package de.zendero.core.crypto.signature;

import de.zendero.core.crypto.CryptoException;

public class SignatureException extends CryptoException {
	public SignatureException() {
		super();
	}
	public SignatureException(String detailMessage) {
		super(detailMessage);
	}
	public SignatureException(String string, Exception cause) {
		super(string, cause);
	}
}
