package de.zendero.core.crypto.store.impl;

import de.zendero.core.crypto.store.KeyStoreException;
import de.zendero.core.util.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides access to data stored in the classpath.
 */
public class ClasspathKeyStore extends AbstractKeyStore {

    /**
     * @see de.zendero.core.crypto.store.impl.AbstractKeyStore#getData(
     * java.lang.String)
     */
    public byte[] getData(String alias) throws KeyStoreException {
        // The leading slash makes getResourceAsStream resolve from the classpath root, not this
        // class's package. "a/b" and "/a/b" read the same resource.
        if (!alias.startsWith("/")) {
            alias = "/" + alias;
        }
        InputStream in = null;
        try {
            in = this.getClass().getResourceAsStream(alias);
            // getResourceAsStream returns null for a missing resource.
            if (in == null) {
                throw new KeyStoreException("failed to read data from record store: " + alias);
            }
            return StreamUtils.readAll(in);
        } catch (IOException e) {
            throw new KeyStoreException("failed to read data from record store: " + alias, e);
        } finally {
            StreamUtils.closeConnection(in);
        }

    }

    /**
     * @see de.zendero.core.crypto.store.impl.AbstractKeyStore#setData(
     * java.lang.String, byte[])
     */
    public void setData(String alias, byte[] data) throws KeyStoreException {
        // The store is read-only. setCertificateEntry, and setKeyEntry without encryption, still
        // put the value in the cache before this throws.
        throw new KeyStoreException("cannot add entries in ClasspathKeyStore");
    }

    /**
     * @see de.zendero.core.crypto.store.impl.AbstractKeyStore#deleteData(
     * java.lang.String)
     */
    public void deleteData(String alias) throws KeyStoreException {
        throw new KeyStoreException("cannot delete entries in ClasspathKeyStore");
    }

}
