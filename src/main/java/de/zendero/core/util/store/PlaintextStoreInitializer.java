/*
 * Creates a store through the shared factory and registers it with the shared database manager,
 * unchanged. The key argument is ignored.
 */
package de.zendero.core.util.store;

import de.zendero.core.crypto.key.Key;
import de.zendero.core.util.db.DB;

public class PlaintextStoreInitializer extends StoreInitializer {
	public void init(final String storePath, 
					final String storeName, 
					final DB db, 
					final Class type, 
					final Key systemKey) {
		
		databaseManager.registerDatabase(db, storeFactory.createStore(storePath, storeName, type));
		
	}
}
