package de.zendero.blueid.client.interfaces;

import de.zendero.core.crypto.store.KeyStore;

/**
 * Holds only nested interfaces; a plugin implements just those it needs.
 */
public interface CommandPlugin {
	/**
	 * If the executing CommandProcessor is a {@link ProgressorAware} one,
	 * we use this method to set an appropriate implementation
	 * of the progressing interface.
	 */
	public interface ProgressorAware {
		void setProgressor(Progressor progressor);
	}
	/**
	 * If the executing CommandProcessor is a {@link KeyStoreAware} one,
	 * we use this method to set an appropriate implementation
	 * of the keyStore interface.
	 */
	public interface KeyStoreAware {
		void setKeyStore(KeyStore keyStore);
	}
}
