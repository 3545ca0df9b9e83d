/*
 * Stores and looks up keys and certificates by name, and builds the store that callers get.
 * createInstance picks a primary store: a DefaultKeyStore (with or without a path), or the class
 * named by KEYSTORE_TYPE. It wraps that store in an anonymous subclass that reads from the primary
 * store and, when it throws KeyStoreException, from a ClasspathKeyStore instead. Writes, deletes
 * and reloads go to the primary store only. Key reads and writes use the shared password set by
 * setPrivateKeyPassword rather than the per-call argument, so that setter must run before keys are
 * read.
 */
package de.zendero.core.crypto.store;

import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.store.impl.ClasspathKeyStore;
import de.zendero.core.crypto.store.impl.DefaultKeyStore;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.string.StringUtils;

public abstract class KeyStore {
    // Log
    private static final Logger log = Logger.getLogger("KeyStore");
    /**
     * These names are read once when the class loads, each from a system property with a resource
     * path as its default; later property changes have no effect.
     */
    public static final String LOCAL_CERTIFICATE_NAME = SystemUtils.getProperty("localcert", "Resources/local.cer");
    public static final String LOCAL_PRIVATE_KEY_NAME = SystemUtils.getProperty("localkey", "Resources/local.der");
    public static final String ROOT_CERTIFICATE_NAME = SystemUtils.getProperty("rootcert", "Resources/CABlueID.cer");
    public static final String OBJECTPROVIDER_CERTIFICATE_NAME = SystemUtils.getProperty("objectcert", "Resources/objectprovider.cer");
    /**
     * Stays null unless the property is set, in which case it names a KeyStore subclass that
     * createInstance loads by reflection.
     */
    public static final String KEYSTORE_TYPE = SystemUtils.getProperty("keytoreType", null);
    /**
     * Volatile, so a password set on one thread is seen by key lookups on others; it is null until
     * setPrivateKeyPassword is called.
     */
    private static volatile byte[] privateKeyPassword = null;
    public static KeyStore getInstance() {
        return createInstance(null);
    }
    public static KeyStore getInstance(String storePath) {
        // A path that StringUtils.isEmpty rejects is passed on as null, so createInstance uses the
        // DefaultKeyStore with no path.
        return createInstance(StringUtils.isEmpty(storePath)? null : storePath);
    }
    private static KeyStore createInstance(String storePath) {
        // A new fallback store is created on every call; it serves reads only.
        final KeyStore fallBackKeyStore = new ClasspathKeyStore();
        final KeyStore defaultKeyStore;
        if (KEYSTORE_TYPE == null) {
            if (!StringUtils.isEmpty(storePath)) {
                defaultKeyStore = new DefaultKeyStore(storePath);
            } else {
                defaultKeyStore = new DefaultKeyStore();
            }
        } else {
            try {
                // The class needs a public no-argument constructor and must extend KeyStore; a
                // failed load, a failed construction or a failed cast all end in the exception
                // below.
                defaultKeyStore = (KeyStore) Class.forName(KEYSTORE_TYPE).newInstance();
            } catch (Exception e) {
                // Only the type name goes into the message; the caught exception is not attached.
                throw new RuntimeException("failed to create keystore of type: " + KEYSTORE_TYPE);
            }
        }
        // reads from the default store and falls back to the classpath store; writes go to the default store only
        return new KeyStore() {
            public Certificate getCertificate(String certificateName) throws KeyStoreException {
                Certificate certificate;
                try {
                    // Only a KeyStoreException triggers the fallback; a null result is returned as
                    // is, and other exceptions propagate.
                    certificate = defaultKeyStore.getCertificate(certificateName);
                } catch (KeyStoreException e2) {
                    certificate = fallBackKeyStore.getCertificate(certificateName);
                }
                return certificate;
            }
            public Key getKey(String keyName, byte[] password) throws KeyStoreException {
                Key key;
                try {
                    // The password argument is ignored; the shared static password is passed to
                    // both stores.
                    key = defaultKeyStore.getKey(keyName, privateKeyPassword);
                } catch (KeyStoreException e2) {
                    log.error("failed to get key", e2);
                    key = fallBackKeyStore.getKey(keyName, privateKeyPassword);
                }
                return key;
            }
            public void setCertificateEntry(String certificateName, Certificate certificate) throws KeyStoreException {
                defaultKeyStore.setCertificateEntry(certificateName, certificate);
            }
            public void setKeyEntry(String keyName, byte[] password, Key key) throws KeyStoreException {
                defaultKeyStore.setKeyEntry(keyName, privateKeyPassword, key);
            }
            public void deleteEntry(String entry) throws KeyStoreException {
                defaultKeyStore.deleteEntry(entry);
            }
            public boolean hasEntry(String entry) {
                // This can be true for an entry that exists only in the fallback store, which
                // deleteEntry cannot remove.
                return defaultKeyStore.hasEntry(entry) || fallBackKeyStore.hasEntry(entry);
            }
            public void reloadStore() {
                defaultKeyStore.reloadStore();
            }
        };
    }
    /**
     * The array is stored as given and applies to every store built here.
     */
    public static void setPrivateKeyPassword(byte[] password) {
        privateKeyPassword = password;
    }
    /**
     * 
     * @param certificateAlias
     * @return
     * @throws KeyStoreException
     */
    public abstract Certificate getCertificate(String certificateAlias) throws KeyStoreException;
    /**
     * 
     * @param keyAlias
     * @param password
     * @return
     * @throws KeyStoreException
     */
    public abstract Key getKey(String keyAlias, byte[] password) throws KeyStoreException;
    /**
     * 
     * @param certificateName
     * @param certificate
     */
    public abstract void setCertificateEntry(String certificateName, Certificate certificate) throws KeyStoreException;
    /**
     * 
     * @param keyName
     * @param password
     * @param privateKey
     */
    public abstract void setKeyEntry(String keyName, byte[] password, Key privateKey) throws KeyStoreException;
    /**
     * 
     * @param entry
     */
    public abstract void deleteEntry(String entry) throws KeyStoreException;
    /**
     * 
     * @param entry
     * @return
     */
    public abstract boolean hasEntry(String entry);
    public abstract void reloadStore();
}
