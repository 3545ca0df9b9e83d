package de.zendero.core.util.db;

import de.zendero.core.util.excp.BaseRuntimeException;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Singleton registry mapping each DB's runtime class to its DB and its Store. Because the class is
 * the key, only one DB per class can be registered.
 */
public class DatabaseManager {
    private static final Logger log = Logger.getLogger("de.zendero.core.util.db.DatabaseManager");

    /**
     * The shared instance of DatabaseManager
     */
    private static final DatabaseManager INSTANCE = new DatabaseManager();

    /**
     * Shares its keys with dbs; both are filled and emptied together.
     */
    private final Hashtable stores = new Hashtable();

    private final Hashtable dbs = new Hashtable();

    private final Vector listeners = new Vector();


    /**
     * @return Returns the current instance of DatabaseManager
     */
    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a listener that is notified whenever a database was updated.
     */
    public void registerDatabaseEventListener(DatabaseEventListener listener) {
        // Listeners are called in registration order. A listener added twice is notified twice.
        listeners.addElement(listener);
    }

    /**
     * Removes by class, so any instance of the same class unregisters the registered one.
     */
    public void unregisterDatabase(DB db) {
        dbs.remove(db.getClass());
        stores.remove(db.getClass());
    }

    /**
     * Registering the same class again replaces both the DB and its store.
     */
    public void registerDatabase(DB db, Store store) {
        dbs.put(db.getClass(), db);
        stores.put(db.getClass(), store);
    }

    /**
     * Listeners run synchronously on the caller's thread, and an exception from one stops the rest
     * and reaches the caller.
     */
    private void performDatabaseChange(DB database) {
        for (int i = 0; i < listeners.size(); i++) {
            DatabaseEventListener databaseEventListener = (DatabaseEventListener) listeners.elementAt(i);
            databaseEventListener.databaseUpdated(database);
        }
    }

    /**
     * get the database.
     *
     * @return the database registered for the given type, or null
     */
    public DB getDB(Class type) {
        return (DB) dbs.get(type);
    }

    /**
     * Get all databases.
     *
     * @return Returns a vector that contains all registered DB-instances
     */
    public Vector getDBs() {
        // Returns a copy, so callers can iterate and change it without affecting the registry.
        Vector dbVector = new Vector();
        Enumeration en = dbs.elements();
        while (en.hasMoreElements()) {
            dbVector.addElement(en.nextElement());
        }
        return dbVector;
    }

    /**
     * Populate the stores into the registered databases.
     * Note that there might be other listeners waiting for the db.
     */
    public synchronized void loadDatabases() {
        // A type that fails to load has its store deleted and the loop moves on. Only a failed
        // delete aborts the remaining types.
        Enumeration en = dbs.keys();

        // Load every registered database from its store
        while (en.hasMoreElements()) {
            Class c = (Class) en.nextElement();
            loadDatabase(c);
        }
    }

    /**
     * This is a convenience method to load the databases for one single db
     * (and only this one is reloaded!).
     *
     * @param type The type of the database
     */
    public void loadDatabase(Class type) {
        // The store may be null; it is then not deleted on failure.
        Store store = (Store) stores.get(type);
        try {

            DB db = (DB) dbs.get(type);
            // Any exception here or from a listener below is treated as a broken store. The store
            // is deleted and the error is logged, not rethrown.
            db.fillWithStore(store);

            performDatabaseChange(db);
        } catch (Exception e) {

            // Database is broken
            // delete database

            log.warn("Error while loading databases, deleting stores", e);
            try {
                if (store != null) {
                    store.delete();
                }
                log.debug("store deleted!");
            } catch (Exception e1) {
                throw new BaseRuntimeException("Error while deleting stores", e);
            }
        }
    }

    /**
     * Stores all databases
     */
    public void storeDatabases() throws StoreException {
        // Stops at the first StoreException, so types later in the enumeration are left unwritten.
        Enumeration en = dbs.keys();
        while (en.hasMoreElements()) {
            Class c = (Class) en.nextElement();
            storeDatabase(c);
        }
    }

    /**
     * Returns at once. The write runs on a low-priority thread and its failure is only logged.
     */
    public void storeDatabaseAsynch(final Class dbType) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    storeDatabase(dbType);
                } catch (Exception e) {
                    log.error("failed to store db", e);
                }
            }

        });
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * Store one database.
     *
     * @param dbType the type of the database to store
     */
    public synchronized void storeDatabase(Class dbType) throws StoreException {
        Store store = (Store) stores.get(dbType);
        DB db = (DB) dbs.get(dbType);

        // Both a DB and a store must be registered for the type.
        if ((store == null) || (db == null)) {
            throw new StoreException("Store or db of " + dbType + " not found.");
        }

        Vector elements = db.getAllElements();

        // The store is cleared and rewritten in full, so it ends up holding exactly the DB's
        // current elements.
        store.open();
        try {
            store.clear();

            // Any data to write in?
            for (int i = 0; i < elements.size(); i++) {
                Object o = elements.elementAt(i);

                store.addElement(o);
            }
        } finally {
            store.close();
        }

        // Listeners are notified only after the store has been closed.
        performDatabaseChange(db);
    }


    /**
     * Adds data to the database silently, without firing an update event.
     *
     * @see DatabaseManager#newData(Class, Vector, boolean)
     * Note that the databases are not stored upon the call of this method.
     * You will only see the changes in the databases of the manager, but the
     * store will be left unchanged. Call store databases to store all changes
     * to databases.
     * @param type    the data class, which denotes the data handler type
     * @param dataSet The vector of data
     */
    public synchronized void newData(Class type, Vector dataSet) {
        // Passes silent=true, so no listener is notified.
        newData(type, dataSet, true);
    }

    /**
     * Adds data to the database. Unless silent is set, the listeners are
     * notified after the update.
     *
     * Note that the databases are not stored upon the call of this method.
     * You will only see the changes in the databases of the manager, but the
     * store will be left unchanged. Call store databases to store all changes
     * to databases.
     *
     * @param type    the data class, which denotes the data handler type
     * @param dataSet The vector of data
     * @param silent  If true, no update event will be fired after update of database
     */
    public synchronized void newData(Class type, Vector dataSet, boolean silent) {
        // Precondition: a DB must be registered for this type.
        DB db = (DB) dbs.get(type);

        for (int i = 0; i < dataSet.size(); i++) {
            db.addElement(dataSet.elementAt(i));
        }
        if (!silent) {
            performDatabaseChange(db);
        }
    }

    /**
     * Adds the content of the given database to the registered database of the same class.
     * No update event is fired.
     * Note that the databases are not stored upon the call of this method.
     * You will only see the changes in the databases of the manager, but the
     * store will be left unchanged. Call store databases to store all changes
     * to databases.
     *
     * @param dbNew the database whose content is added
     */
    public synchronized void newData(DB dbNew) {
        // Looked up by dbNew's exact runtime class, so a DB of that class must be registered.
        DB db = (DB) dbs.get(dbNew.getClass());
        db.add(dbNew);
    }

    /**
     * Grab the concret store and return it.
     *
     * @param dbType the type of the database
     *
     * @return the store registered for the given type, or null
     */
    public Store getStore(Class dbType) {
        return (Store) stores.get(dbType);
    }

}
