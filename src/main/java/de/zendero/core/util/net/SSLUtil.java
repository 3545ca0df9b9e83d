package de.zendero.core.util.net;

import de.zendero.core.util.io.StreamUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * The Utility class offers methods to create a SSLSocketFactory from a
 * resource or from files.
 *
 * The default StdKeyStore has the password: changeit
 */
public class SSLUtil {

    /**
     * Used for both the key and the trust manager factory. A provider must offer this algorithm,
     * otherwise getInstance throws NoSuchAlgorithmException.
     */
    public static final String ALGORITHM = "SunX509";
    public static final String TYPE = "JKS";
    /**
     * Used both to open the stores and to recover private keys, so every key entry must carry this
     * same password.
     */
    public static final char[] PASSWORD = "changeit".toCharArray();

    /**
     * Creates a SSLSocketFactory using the given key stores. If either keyStoreFile
     * or trustStoreFile is <code>null</code>, the corresponding instance of KeyManager
     * or TrustManager will not be initialized.
     *
     * @param keyStoreFile
     * @param trustStoreFile
     * @return
     * @throws Exception
     */
    public static SSLSocketFactory createSSLSocketFactory(String keyStoreFile, String trustStoreFile) throws Exception {
        return createSSLContext(keyStoreFile, trustStoreFile).getSocketFactory();
    }

    /**
     * Creates a SSLSocketFactory using the given key stores. If either keyStoreFile
     * or trustStoreFile is <code>null</code>, the corresponding instance of KeyManager
     * or TrustManager will not be initialized.
     *
     * @param keyStorePath path to keystore file
     * @param trustStorePath path to truststore file
     * @return the SSLSocketFactory
     * @throws Exception
     */
    public static SSLSocketFactory createSSLSocketFactoryFromResources(String keyStorePath, String trustStorePath) throws Exception {
        return createSSLContextFromResources(keyStorePath, trustStorePath).getSocketFactory();
    }

    /**
     * Creates a SSLContext using the given key stores. If either keyStoreFile
     * or trustStoreFile is <code>null</code>, the corresponding instance of KeyManager
     * or TrustManager will not be initialized.
     *
     * @param keyStoreFile
     * @param trustStoreFile
     * @return
     * @throws Exception
     */
    public static SSLContext createSSLContext(String keyStoreFile, String trustStoreFile) throws Exception {
        // A missing file fails here with FileNotFoundException, before any SSL setup.
        FileInputStream keyStore = null;
        FileInputStream trustStore = null;
        try {
            if (keyStoreFile != null)
                keyStore = new FileInputStream(keyStoreFile);

            if (trustStoreFile != null)
                trustStore = new FileInputStream(trustStoreFile);

            return createSSLContext(keyStore, trustStore);
        } finally {
            StreamUtils.closeConnection(keyStore);
            StreamUtils.closeConnection(trustStore);
        }
    }

    /**
     * Creates a SSLContext using the given key stores. If either keyStorePath
     * or trustStorePath is <code>null</code>, the corresponding instance of KeyManager
     * or TrustManager will not be initialized.
     *
     * @param keyStorePath path to keystore file
     * @param trustStorePath path to truststore file
     * @return the SSLContext
     * @throws Exception
     */
    public static SSLContext createSSLContextFromResources(String keyStorePath, String trustStorePath) throws Exception {
        InputStream keyStore = null;
        InputStream trustStore = null;
        try {
            // getResourceAsStream returns null for a missing resource. A wrong path then gives the
            // platform default managers instead of an error.
            if (keyStorePath != null)
                keyStore =  SSLUtil.class.getResourceAsStream(keyStorePath);

            if (trustStorePath != null)
                trustStore = SSLUtil.class.getResourceAsStream(trustStorePath);

            return createSSLContext(keyStore, trustStore);
        } finally {
            StreamUtils.closeConnection(keyStore);
            StreamUtils.closeConnection(trustStore);
        }
    }

    /**
     * Creates a SSLContext using the given key stores. If either keyStore
     * or trustStore is <code>null</code>, the corresponding instance of KeyManager
     * or TrustManager will not be initialized.
     *
     * @param keyStore keystore stream
     * @param trustStore truststore stream
     * @return the SSLContext
     * @throws Exception
     */
    private static SSLContext createSSLContext(InputStream keyStore, InputStream trustStore) throws Exception {
        
        // Null manager arrays make SSLContext.init use the installed defaults. With both streams
        // null, the context behaves like the platform default.
        KeyManager[] keyManagers = null;
        if (keyStore != null) {
            KeyManagerFactory kmfactory = KeyManagerFactory.getInstance(ALGORITHM);
            KeyStore kstore = KeyStore.getInstance(TYPE);
            // A wrong password or a stream that is not JKS fails here with an IOException.
            kstore.load(keyStore, PASSWORD);
            kmfactory.init(kstore,PASSWORD);
            keyManagers = kmfactory.getKeyManagers(); 
        }
        
        TrustManager[] trustManagers = null;
        if (trustStore != null) {
            TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(ALGORITHM);
            KeyStore tstore = KeyStore.getInstance(TYPE);
            tstore.load(trustStore, PASSWORD);
            tmfactory.init(tstore);
            trustManagers = tmfactory.getTrustManagers();
        }

        SSLContext sslcontext = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the provider choose its default randomness source.
        sslcontext.init(keyManagers, trustManagers, null);
        
        return sslcontext;
    }

}
