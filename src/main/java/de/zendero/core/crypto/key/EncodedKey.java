/*
 * Serializable pairing of raw key bytes with the algorithm name needed to turn them back into a
 * Key.
 */
package de.zendero.core.crypto.key;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;

import java.io.IOException;

public final class EncodedKey implements Externalizable {

    private byte[] encodedKey;
    private String keyAlgorithm;

    /**
     * Leaves both fields null, so a key built this way is usable only after readExternal has
     * filled it.
     */
    public EncodedKey() {
    }

    public EncodedKey(byte[] encodedKey, String keyAlgorithm) {
        this.encodedKey = encodedKey;
        this.keyAlgorithm = keyAlgorithm;
    }

    public byte[] getEncodedKey() {
        return this.encodedKey;
    }

    public String getKeyAlgorithm() {
        return this.keyAlgorithm;
    }

    /**
     * Looks up the KeyGenerator registered under the stored algorithm name and lets it rebuild the
     * key. That lookup throws when no crypto provider is set.
     */
    public Key decode() {
        return KeyGenerator.getInstance(this.keyAlgorithm).decodeKey(this.encodedKey);
    }

    /**
     * Must read in the same order writeExternal writes: the key bytes first, then the algorithm
     * name.
     */
    public void readExternal(ObjectInputStream in) throws IOException {
        this.encodedKey = (byte[]) ((byte[]) in.readObject());
        this.keyAlgorithm = (String)in.readObject();
    }

    public void writeExternal(ObjectOutputStream out) throws IOException {
        out.writeObject(this.encodedKey);
        out.writeObject(this.keyAlgorithm);
    }
}
