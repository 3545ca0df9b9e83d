/*
 * Keeps key store entries as a list of alias and data pairs inside a named Store obtained from
 * StoreFactory. The list is loaded into memory on first use and kept until reloadStore discards
 * it. Each write changes the cached list first, and storeEntries then rewrites the whole store
 * from it. Lookups scan the list in order and act on the first entry whose alias matches.
 */
package de.zendero.core.crypto.store.impl;

import de.zendero.core.crypto.store.KeyStoreException;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreException;
import de.zendero.core.util.store.StoreFactory;

import java.util.Vector;

public class DefaultKeyStore extends AbstractKeyStore {
	
	private static final Logger log = Logger.getLogger("DefaultKeyStore");
    private static final String STORE_NAME = "keystore";

    private Store store;
    /**
     * Cached copy of the stored elements; null means not yet loaded, which loadEntries checks
     * before it opens the store.
     */
    private Vector entries;

    public DefaultKeyStore() {
        // The entry class is resolved by name once and cached in the static keyStoreEntryClass for
        // later instances.
        this.store = StoreFactory.getInstance().createStore(STORE_NAME, keyStoreEntryClass == null ? (keyStoreEntryClass = classForName("de.zendero.core.crypto.store.impl.KeyStoreEntry")) : keyStoreEntryClass);
    }

    public DefaultKeyStore(String file) {
        this.store = StoreFactory.getInstance().createStore(file, STORE_NAME, keyStoreEntryClass == null ? (keyStoreEntryClass = classForName("de.zendero.core.crypto.store.impl.KeyStoreEntry")) : keyStoreEntryClass);
    }

    @Override
    public void reloadStore() {
        // Clearing the cache first forces loadEntries to read the store again instead of returning
        // early.
        this.entries = null;
        this.loadEntries();
    }

    private synchronized void loadEntries() throws KeyStoreException {
        try {
            if (this.entries == null) {
                // The store is opened only for the read and is closed in the finally block even if
                // getElements fails.
                this.store.open();
                try {
                    this.entries = this.store.getElements();
                } finally {
                    this.store.close();
                }
            }
        } catch (StoreException e) {
            log.error("failed to load entries", e);
            throw new KeyStoreException("failed to load entries", e);
        }

    }

    private synchronized void storeEntries() throws KeyStoreException {
        try {
            this.store.open();
            try {
                // Clearing before re-adding makes the store mirror the list exactly, so removed
                // entries disappear and updated ones are not duplicated.
                this.store.clear();
                for(int e = 0; e < entries.size(); ++e) {
                    Object element = entries.elementAt(e);
                    this.store.addElement(element);
                }
            } finally {
                this.store.close();
            }
        } catch (StoreException e) {
            throw new KeyStoreException("failed to store entries", e);
        }
    }

    @Override
    byte[] getData(String alias) throws KeyStoreException {
        this.loadEntries();

        for(int e = 0; e < this.entries.size(); ++e) {
            KeyStoreEntry entry = (KeyStoreEntry)this.entries.elementAt(e);
            if(entry.getAlias().equals(alias)) {
                return entry.getData();
            }
        }

        throw new KeyStoreException("entry not found: " + alias);
    }

    @Override
    void setData(String alias, byte[] data) throws KeyStoreException {
        this.loadEntries();

        for(int e = 0; e < this.entries.size(); ++e) {
            KeyStoreEntry entry = (KeyStoreEntry)this.entries.elementAt(e);
            if(entry.getAlias().equals(alias)) {
                entry.setData(data);
                // The cached entry already holds the new data, so if storeEntries throws, memory
                // and store differ until reloadStore is called.
                this.storeEntries();
                return;
            }
        }

        // No entry has this alias yet, so a new one is appended and the whole list is written
        // back.
        this.entries.addElement(new KeyStoreEntry(alias, data));
        this.storeEntries();
    }

    @Override
    public void deleteData(String alias) throws KeyStoreException {
        this.loadEntries();

        for(int e = 0; e < this.entries.size(); ++e) {
            KeyStoreEntry entry = (KeyStoreEntry)this.entries.elementAt(e);
            if(entry.getAlias().equals(alias)) {
                this.entries.removeElementAt(e);
                this.storeEntries();
                return;
            }
        }

        throw new KeyStoreException("entry not found: " + alias);
    }
    
    static Class keyStoreEntryClass;
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an error instead of a checked exception, so the constructors
            // need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
