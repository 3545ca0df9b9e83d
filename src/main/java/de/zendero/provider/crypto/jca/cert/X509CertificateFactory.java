/*
 * Reads certificates by parsing them into X509Certificate, and generates certificates only by
 * delegating to SunX509CertificateFactory. That delegate is located by reflection while the
 * instance is built, so this class loads and reads certificates even where the sun.security.x509
 * classes are absent. Generation then throws instead.
 */
package de.zendero.provider.crypto.jca.cert;

import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.cert.CertificateFactory;
import de.zendero.core.crypto.cert.CertificateSigningRequest;
import de.zendero.core.crypto.key.PrivateKey;

import java.io.InputStream;

public class X509CertificateFactory extends CertificateFactory {

    private CertificateFactory sunCertificateFactory;
    /**
     * The initializer runs the check during construction, and the check assigns
     * sunCertificateFactory as a side effect.
     */
    private boolean areSunApisAvailable = checkSunApiAvailablity();

    private final boolean checkSunApiAvailablity() {
        boolean available = false;
        try {
            Class.forName("sun.security.x509.X509CertInfo");
            // Catching Throwable also covers linkage errors from a runtime lacking these classes,
            // leaving available false and the delegate null.
            this.sunCertificateFactory = (CertificateFactory) Class.forName("de.zendero.provider.crypto.jca.cert.SunX509CertificateFactory").newInstance();
            available = true;
        } catch (Throwable ex) {
            // sun.security classes are not available
        }
        return available;
    }

    @Override
    public Certificate readCertificate(InputStream in) {
        return new X509Certificate(in);
    }

    @Override
    public Certificate generateCertificate(CertificateSigningRequest certificateSigningRequest, String issuerDn,
                                           PrivateKey privateKey) {
        if (!areSunApisAvailable) {
            throw new RuntimeException("not available!");
        }
        return this.sunCertificateFactory.generateCertificate(certificateSigningRequest, issuerDn, privateKey);
    }

    @Override
    public Certificate readCertificate(byte[] cert) {
        return new X509Certificate(cert);
    }
}
