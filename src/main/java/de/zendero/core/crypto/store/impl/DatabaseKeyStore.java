/*
 * Persists key store entries as database rows through an ORMLite DAO, one row per alias holding
 * the encoded bytes. The base class reads and writes through getData, setData and deleteData.
 * getKey and setKeyEntry replace the caller's password with one static password shared by every
 * instance, so setEncodedPassword has to be called before keys are read or written.
 */
package de.zendero.core.crypto.store.impl;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.store.KeyStoreException;

public class DatabaseKeyStore extends AbstractKeyStore {
	
	/**
	 * Stays null until setEncodedPassword is called, and getKey and setKeyEntry pass it on as it
	 * stands.
	 */
	private static byte[] encodedPassword = null;
	
	private RuntimeExceptionDao<de.zendero.blueid.client.db.KeyStoreEntry, String> keyStoreDao;

	public DatabaseKeyStore(RuntimeExceptionDao<de.zendero.blueid.client.db.KeyStoreEntry, String> keyStoreDao) {
		this.keyStoreDao = keyStoreDao;
	}

	@Override
	void deleteData(String alias) throws KeyStoreException {
		this.keyStoreDao.deleteById(alias);		
	}

	@Override
	byte[] getData(String alias) throws KeyStoreException {
		de.zendero.blueid.client.db.KeyStoreEntry keyStoreEntry = this.keyStoreDao.queryForId(alias);
		if (keyStoreEntry == null) {
			throw new KeyStoreException("Data with alias " + alias + " not found.");
		}
		return keyStoreEntry.getEncoded();
	}

	@Override
	void setData(String alias, byte[] data) throws KeyStoreException {
		de.zendero.blueid.client.db.KeyStoreEntry keyStoreEntry = new de.zendero.blueid.client.db.KeyStoreEntry();
		keyStoreEntry.setName(alias);
		keyStoreEntry.setEncoded(data);
		// createOrUpdate inserts the row, or updates the existing row with the same id.
		this.keyStoreDao.createOrUpdate(keyStoreEntry);
	}
	
	@Override
	public Key getKey(String alias, byte[] password) throws KeyStoreException {
		return super.getKey(alias, encodedPassword);
	}
	
	@Override
	public void setKeyEntry(String alias, byte[] password, Key key) throws KeyStoreException {
		super.setKeyEntry(alias, encodedPassword, key);
	}
	
	public static void setEncodedPassword(byte[] encodedPW) {
		encodedPassword = encodedPW;
	}

}
