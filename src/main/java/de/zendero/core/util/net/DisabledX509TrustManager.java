/*
 * Installs itself JVM-wide as the HttpsURLConnection socket factory trust manager and hostname
 * verifier. It forwards every check to the hostname verifier that was the default before
 * construction and to an X509 trust manager built from the platform default trust store. If no
 * trust manager was found, client and server checks throw CertificateException and
 * getAcceptedIssuers returns null. If no earlier verifier exists, verify rejects every host.
 */
package de.zendero.core.util.net;

import de.zendero.core.util.log.Logger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A trust manager and hostname verifier that hands certificate and host name
 * checks over to the platform defaults.
 */
public class DisabledX509TrustManager implements X509TrustManager, HostnameVerifier{

    private final static Logger log = Logger.getLogger(DisabledX509TrustManager.class);

    private final X509TrustManager defaultTrustManager;
    private final HostnameVerifier defaultHostnameVerifier;


    /**
     * Installs this instance as the default SSL socket factory trust manager
     * and hostname verifier of HttpsURLConnection.
     */
    public DisabledX509TrustManager() {
        this.defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // Null when the factory fails or yields no X509TrustManager; the check methods below test
        // for that.
        this.defaultTrustManager = findDefaultTrustManager();
        TrustManager[] tma = {this};
        SSLContext   sc = null;
        try {
            // The only trust manager in this context is this instance, so its checks decide every
            // handshake made through the factory.
            sc = SSLContext.getInstance("SSL");
            sc.init(null, tma, new SecureRandom());
        } catch (GeneralSecurityException e) {
            log.error("GeneralSecurityException", e);
        }

        SSLSocketFactory socketFactory = sc.getSocketFactory();

        // Applies to HttpsURLConnection instances created after this call anywhere in the JVM.
        HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
        HttpsURLConnection.setDefaultHostnameVerifier(this);

        log.info("DisabledX509TrustManager started");
    }

    /**
     * Passing a null KeyStore makes the factory load the platform default trust store. Returns the
     * first X509TrustManager in the array, or null if none is present or setup throws.
     */
    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] tms = tmf.getTrustManagers();
            for (int i = 0; i < tms.length; i++) {
                if (tms[i] instanceof X509TrustManager) {
                    return (X509TrustManager) tms[i];
                }
            }
        } catch (GeneralSecurityException e) {
            log.error("GeneralSecurityException", e);
        }
        return null;
    }

    public boolean verify(String s, SSLSession sslSession) {
        // Short-circuits on null, so a missing default rejects the host rather than throwing.
        return this.defaultHostnameVerifier != null && this.defaultHostnameVerifier.verify(s, sslSession);
    }

    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        // Without a delegate the chain is refused instead of being accepted unchecked.
        if (this.defaultTrustManager == null) {
            throw new CertificateException("no default trust manager available");
        }
        this.defaultTrustManager.checkClientTrusted(x509Certificates, s);
    }

    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        if (this.defaultTrustManager == null) {
            throw new CertificateException("no default trust manager available");
        }
        this.defaultTrustManager.checkServerTrusted(x509Certificates, s);
    }

    public X509Certificate[] getAcceptedIssuers() {
        if (this.defaultTrustManager == null) {
            return null;
        }
        return this.defaultTrustManager.getAcceptedIssuers();
    }

}
