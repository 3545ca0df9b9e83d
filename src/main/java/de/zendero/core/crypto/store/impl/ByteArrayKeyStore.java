/*
 * Keeps all entries as serialized KeyStoreEntry objects in one byte array that can be exported
 * with getKeystore and replaced with setKeystore. Each getData, setData and deleteData first
 * rebuilds the in-memory vector from that array. A change is then made to the vector, and the
 * whole vector is serialized back into a new array. Until the first write or setKeystore the array
 * is null and the vector is used as it stands.
 */
package de.zendero.core.crypto.store.impl;

import de.zendero.core.crypto.store.KeyStoreException;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Allows to store data in a byte array.
 */
public class ByteArrayKeyStore extends AbstractKeyStore {

    /**
     * This array is the reference copy: whenever it is non-null, loadEntries discards the vector's
     * contents and reads them back from it.
     */
    private byte[] keystore;

    /**
     * Working copy, rebuilt at the start of each operation.
     */
    private Vector entries = new Vector();

    /**
     * creates an empty keystore.
     */
    public ByteArrayKeyStore() {
        // nothing to be done here...
    }

    /**
     * currently the parameter is ignored.
     */
    public ByteArrayKeyStore(String storePath) {
        // nothing to be done here.
    }

    /**
     * A fresh vector is created first, so with a null array the store ends up empty instead of
     * keeping its old entries. The base-class cache is not cleared.
     */
    public void reloadStore() {
        entries = new Vector();
        loadEntries();
    }

    private synchronized void loadEntries() throws KeyStoreException {
        if (keystore != null) {
            // replace the entries in memory by the serialized ones
            entries.removeAllElements();
            ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(keystore));
            try {
                // Reads entries until the stream reports no remaining bytes, keeping the order in
                // which they were written.
                while (oi.available() > 0) {
                    entries.addElement(oi.readObject());
                }
            } catch (IOException ex) {
                throw new KeyStoreException("failed to load entries", ex);
            }

        }
    }

    private synchronized void storeEntries() throws KeyStoreException {
        ByteArrayOutputStream store = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(store);
        for (int i = 0; i < entries.size(); i++) {
            KeyStoreEntry e = (KeyStoreEntry) entries.elementAt(i);
            try {
                oo.writeObject(e);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Replaces the array with every entry, including any that were not changed.
        keystore = store.toByteArray();
    }

    byte[] getData(String alias) throws KeyStoreException {
        loadEntries();
        for (int i = 0; i < entries.size(); i++) {
            KeyStoreEntry e = (KeyStoreEntry) entries.elementAt(i);
            // Linear scan; the first entry whose alias matches wins.
            if (e.getAlias().equals(alias)) {
                return e.getData();
            }
        }
        throw new KeyStoreException("entry not found: " + alias);
    }

    void setData(String alias, byte[] data) throws KeyStoreException {
        loadEntries();
        for (int i = 0; i < entries.size(); i++) {
            KeyStoreEntry e = (KeyStoreEntry) entries.elementAt(i);
            // An existing alias is updated in place, so each alias appears once and keeps its
            // position. A new alias is appended at the end.
            if (e.getAlias().equals(alias)) {
                e.setData(data);
                storeEntries();
                return;
            }
        }
        entries.addElement(new KeyStoreEntry(alias, data));
        storeEntries();
    }

    public void deleteData(String alias) throws KeyStoreException {
        loadEntries();
        for (int i = 0; i < entries.size(); i++) {
            KeyStoreEntry e = (KeyStoreEntry) entries.elementAt(i);
            if (e.getAlias().equals(alias)) {
                // The entry is removed before the array is rewritten. An unknown alias throws, and
                // the array is left unchanged.
                entries.removeElementAt(i);
                storeEntries();
                return;
            }
        }
        throw new KeyStoreException("entry not found: " + alias);
    }

    public byte[] getKeystore() {
        return keystore;
    }

    public void setKeystore(byte[] keystore) {
        // Stores the given reference. The next store operation reloads the entries from it, so
        // bytes taken from another instance's getKeystore make that instance's entries readable
        // here.
        this.keystore = keystore;
    }

}
