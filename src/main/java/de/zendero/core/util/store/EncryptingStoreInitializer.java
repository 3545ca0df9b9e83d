/*
 * Creates a store through the shared factory and switches it to encrypted persistence when a
 * system key is given. It then registers the store with the shared database manager for the given
 * DB. The static factory and manager must be set through StoreInitializer.getInstance before init
 * runs.
 */
package de.zendero.core.util.store;

import de.zendero.core.crypto.codec.crypto.CryptoCodecFactory;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.util.db.DB;

public class EncryptingStoreInitializer extends StoreInitializer {

    CryptoCodecFactory codecFactory = CryptoCodecFactory.getInstance("AES");

    public void init(String storePath,
                     String storeName,
                     DB db,
                     @SuppressWarnings("rawtypes") Class type,
                     Key systemKey) {

        Store store = storeFactory.createStore(storePath, storeName, type);

        // With a null key the store keeps the strategy the factory gave it.
        if (null != systemKey) {
            store.setPersistenceStrategy(new EncryptingPersistenceStrategy(systemKey, this.codecFactory));
        }

        databaseManager.registerDatabase(db, store);
    }
}
