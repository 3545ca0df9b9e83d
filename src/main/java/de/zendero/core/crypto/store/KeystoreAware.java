package de.zendero.core.crypto.store;

public interface KeystoreAware {
	/**
	 * Sets the instance of the keystore.
	 * 
	 * @param keystore
	 */
	public void setKeystore(KeyStore keystore);
}
