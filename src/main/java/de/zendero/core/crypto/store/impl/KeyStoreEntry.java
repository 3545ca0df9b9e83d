package de.zendero.core.crypto.store.impl;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;

import java.io.IOException;

/**
 * One entry of a key store: the alias and the stored (possibly encrypted) bytes.
 */
public class KeyStoreEntry implements Externalizable {

    private String alias;
    private byte[] data;

    public KeyStoreEntry() {
    }

    public KeyStoreEntry(String alias, byte[] data) {
        this.alias = alias;
        this.data = data;
    }

    public String getAlias() {
        return this.alias;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Must read in the order writeExternal writes: alias first, then the bytes.
     */
    public void readExternal(ObjectInputStream in) throws IOException {
        this.alias = (String) in.readObject();
        this.data = (byte[]) in.readObject();
    }

    public void writeExternal(ObjectOutputStream out) throws IOException {
        out.writeObject(this.alias);
        out.writeObject(this.data);
    }
}
