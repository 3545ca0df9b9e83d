package de.zendero.core.crypto.store.impl;

import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreFactory;
import de.zendero.core.util.string.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;

/**
 * Superclass for all Java key stores.
 * <p>
 * Contains logic to store keys in a Java key store.
 * </p>
 */
abstract class AbstractJavaKeyStore extends AbstractKeyStore {

    private static final Logger log = Logger.getLogger(AbstractJavaKeyStore.class);

    protected static final String CERT_TYPE = "X.509";

    protected static final String KEY_TYPE = "RSA";

    /**
     * The one password used to load the file, write it and protect key entries. Load, store and
     * setKeyEntry must all use the same value. It is taken from the setting
     * javax.net.ssl.keyStorePassword, "changeit" when that is not set.
     */
    protected static final String PASSWORD = System.getProperty("javax.net.ssl.keyStorePassword", "changeit");

    protected static final String KEYSTORE_TYPE_PKCS12 = "PKCS12";

    protected static final String KEYSTORE_TYPE_JKS = "JKS";

    protected File keystoreFile;

    protected KeyStore keystore;

    /**
     * Creates a store using the given file name as data host.
     */
    public AbstractJavaKeyStore(String keyStoreType, String storeFileName) {
        this(keyStoreType, storeFileName, null);
    }

    /**
     * Creates a store using the given file name as data host.
     */
    public AbstractJavaKeyStore(String keyStoreType, String storeFileName, String storePath) {
        // Declared outside the try so the finally block can close it after a failed load.
        InputStream stream = null;
        try {
            keystore = KeyStore.getInstance(keyStoreType);
        } catch (KeyStoreException ex) {
            log.error("Keystore could not be instanciated.", ex);
            throw new RuntimeException("Keystore could not be instanciated.");
        }
        try {
            if (!StringUtils.isEmpty(storePath)) {
                keystoreFile = new File(storePath, storeFileName);
                // keystoreFile must be assigned before this call, because createKeyStore decides
                // on keystoreFile.exists().
                createKeyStore(storeFileName, storePath);
            } else {
                keystoreFile = new File(storeFileName);
                createKeyStore(storeFileName, null);
            }
            // The file exists at this point, either found or just written empty by createKeyStore.
            stream = new FileInputStream(keystoreFile);
            keystore.load(stream, PASSWORD.toCharArray());
        } catch (Exception ex) {
            log.error("Keystore not found at " + storeFileName, ex);
            throw new RuntimeException("Keystore not found at " + storeFileName);
        } finally {
            StreamUtils.closeConnection(stream);
        }
    }

    /**
     * Changes only the in-memory keystore. The file holds the deletion only after a later store()
     * writes it.
     */
    public void deleteData(String alias) throws de.zendero.core.crypto.store.KeyStoreException {
        try {
            keystore.deleteEntry(alias);
        } catch (java.security.KeyStoreException e) {
            throw new de.zendero.core.crypto.store.KeyStoreException(alias + " could not be deleted from truststore.");
        }
    }

    /**
     * Creates an empty keystore.
     * <p>
     * Lets the StoreFactory create an empty store file in the given path.
     * Calls {@link KeyStore#load(InputStream, char[])} for the key store with a
     * null input stream.
     * </p>
     */
    protected void createKeyStore(String storeFileName, String storePath) throws Exception {
        // An existing file is left untouched and is loaded by the constructor.
        if (!keystoreFile.exists()) {
            // create an empty file in fs
            Store tmpstore = null;
            if (StringUtils.isEmpty(storePath)) {
                tmpstore = StoreFactory.getInstance().createStore(storeFileName, KeyStore.class);
            } else {
                tmpstore = StoreFactory.getInstance().createStore(storePath, storeFileName, KeyStore.class);
            }
            tmpstore.open();
            tmpstore.close();
            // create empty key store
            keystore.load(null, PASSWORD.toCharArray());
            // store the empty key store
            store();
        }
    }

    /**
     * Writes key store to disk.
     */
    protected void store() {
        OutputStream stream = null;
        try {
            // FileOutputStream truncates the file, so every call rewrites the whole keystore.
            stream = new FileOutputStream(keystoreFile);
            keystore.store(stream, PASSWORD.toCharArray());
        } catch (Exception ex) {
            log.error("Keystore could not be stored.", ex);
            // store() declares no throws clause, so this exception type must be unchecked.
            throw new de.zendero.core.crypto.store.KeyStoreException("Keystore could not be stored.");
        } finally {
            StreamUtils.closeConnection(stream);
        }
    }

}
