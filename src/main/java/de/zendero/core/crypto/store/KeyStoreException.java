/*
 * Reports key store lookup failures; the composite store catches it to fall back to the classpath
 * store.
 */
package de.zendero.core.crypto.store;

import de.zendero.core.crypto.CryptoException;

public class KeyStoreException extends CryptoException {
	public KeyStoreException() {
		super();
	}
	public KeyStoreException(String s) {
		super(s);
	}
	public KeyStoreException(String s, Exception throwable) {
		super(s, throwable);
	}
}
