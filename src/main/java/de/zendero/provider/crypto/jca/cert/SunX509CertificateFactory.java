package de.zendero.provider.crypto.jca.cert;

import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.cert.CertificateException;
import de.zendero.core.crypto.cert.CertificateFactory;
import de.zendero.core.crypto.cert.CertificateSigningRequest;
import de.zendero.core.crypto.key.PrivateKey;

import java.io.InputStream;
import java.security.PublicKey;
import java.util.Date;

import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateExtensions;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.KeyIdentifier;
import sun.security.x509.SubjectKeyIdentifierExtension;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

/**
 * Factory which generates certificates using the construct for sun.security.
 */
public class SunX509CertificateFactory extends CertificateFactory {

    private static final String EXTERN_SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Creates a certificate from the given certificate signing request with a given issuer dn and a given private key.
     *
     * @param certificateSigningRequest The certificate signing request which should be converted to a certificate.
     * @param issuerDn                  The issuer dn which should be used for the generated certificate.
     * @param privateKey                The private key which should be used to sign the certificate with the given issuer dn.
     * @return The generated certificate.
     */
    @Override
    public Certificate generateCertificate(CertificateSigningRequest certificateSigningRequest, String issuerDn,
                                           PrivateKey privateKey) {
        try {
            // extract keys for encoding
            java.security.PrivateKey privateKeyJava = (java.security.PrivateKey) privateKey.getNativeKey();
            PublicKey publicKeyJava = (PublicKey) certificateSigningRequest.getPublicKey().decode()
                    .getNativeKey();
            // generate information
            Date firstDate = certificateSigningRequest.getStartDate();
            Date lastDate = certificateSigningRequest.getEndDate();
            X500Name dnName = new X500Name(certificateSigningRequest.getDn());
            X500Name issuerDnName = new X500Name(issuerDn);
            // setup certificate generation
            AlgorithmId algID = AlgorithmId.get(EXTERN_SIGNATURE_ALGORITHM);
            CertificateExtensions ext = new CertificateExtensions();
            ext.set("SubjectKeyIdentifier", new SubjectKeyIdentifierExtension(
                    new KeyIdentifier(publicKeyJava).getIdentifier()));
            CertificateValidity interval = new CertificateValidity(firstDate, lastDate);
            // generate certificate fields
            X509CertInfo info = new X509CertInfo();
            info.set(X509CertInfo.VERSION, new CertificateVersion(CertificateVersion.V3));
            info.set(X509CertInfo.SERIAL_NUMBER, new CertificateSerialNumber((int) (firstDate.getTime() / 1000)));
            info.set("algorithmID", new CertificateAlgorithmId(
                    algID));
            info.set(X509CertInfo.SUBJECT, dnName);
            info.set(X509CertInfo.KEY, new CertificateX509Key(publicKeyJava));
            info.set(X509CertInfo.VALIDITY, interval);
            info.set(X509CertInfo.ISSUER, issuerDnName);
            info.set(X509CertInfo.EXTENSIONS, ext);
            // generate certificate
            X509CertImpl cert = new X509CertImpl(info);
            cert.sign(privateKeyJava, EXTERN_SIGNATURE_ALGORITHM);
            return new X509Certificate(cert.getEncoded());
        } catch (Exception ex) {
            throw new de.zendero.core.crypto.cert.CertificateException("Unexpected exception occurs.", ex);
        }
    }

    /**
     * Method is not supported.
     *
     * @param inputStream This will be ignored.
     * @return This will be ignored.
     */
    @Override
    public Certificate readCertificate(InputStream inputStream) {
        throw new RuntimeException("not implemented!");
    }

    /**
     * Method is not supported.
     *
     * @param bytes This will be ignored.
     * @return This will be ignored.
     */
    @Override
    public Certificate readCertificate(byte[] bytes) {
        throw new RuntimeException("not implemented!");
    }

}
