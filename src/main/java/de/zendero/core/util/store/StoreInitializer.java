/*
 * Singleton base for store initializers: the first subclass constructed becomes the instance, and
 * a second construction throws. getInstance creates nothing. It sets the static DatabaseManager
 * and StoreFactory that every init relies on, and returns the registered instance, or null if no
 * subclass exists yet.
 */
package de.zendero.core.util.store;

import de.zendero.core.crypto.key.Key;
import de.zendero.core.util.db.DB;
import de.zendero.core.util.db.DatabaseManager;

public abstract class StoreInitializer {
	private static StoreInitializer INSTANCE;
	protected static DatabaseManager databaseManager;
	protected static StoreFactory storeFactory;
	
	protected StoreInitializer() {
		if (null != INSTANCE) {
			throw new RuntimeException("store initializer already initalized!");
		}
		INSTANCE = this;
	}
	
	/**
	 * Each call overwrites both statics for every initializer.
	 */
	public static final StoreInitializer getInstance(final DatabaseManager databaseManager, 
														final StoreFactory storeFactory) {
		StoreInitializer.databaseManager = databaseManager;
		StoreInitializer.storeFactory = storeFactory;
		return INSTANCE;
	}
	
	@SuppressWarnings("unchecked")
	public abstract void init(String storePath, 
								String storeName,
								DB db,
			                     Class type, // class for resurrection
			                     Key systemKey);		// system key for encryption
	
}
