/*
 * Wraps a JCA X.509 certificate parsed from bytes or a stream and exposes it through the core
 * Certificate interface. Each parsing constructor goes through loadCertificate and then wraps the
 * certificate's public key as an RSAPublicKey. The remaining methods delegate to the parsed
 * certificate. Subject and issuer DNs are computed on first request and cached in fields, the
 * subject DN after normalization, and getCN and toString read them through the same getters.
 */
package de.zendero.provider.crypto.jca.cert;

import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.cert.CertificateException;
import de.zendero.core.crypto.cert.EncodedCertificate;
import de.zendero.core.crypto.key.PublicKey;
import de.zendero.core.util.normalize.DistinguishedNameNormalizer;
import de.zendero.core.util.normalize.NormalizeException;
import de.zendero.provider.crypto.jca.key.RSAPublicKey;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;

/**
 * When you change this class check the toString() method.
 */
public class X509Certificate implements Certificate {

    /**
     * Normalized subject DN, filled lazily by getDN and null until then.
     */
    private String dn;
    /**
     * Issuer DN as reported by the parsed certificate, filled lazily by getIssuerDN.
     */
    private String issuerDn;
    private java.security.cert.X509Certificate x509Certificate;
    private PublicKey publicKey;

    /**
     * Leaves every field null; methods that read x509Certificate or publicKey dereference or
     * return those fields as they are, so an instance made this way has no certificate behind it.
     */
    public X509Certificate() throws de.zendero.core.crypto.cert.CertificateException {
    }

    /**
     * Creates a certificate object from the encoded certificate.
     *
     * @param cert The encoded certificate used for this certificate.
     * @throws CertificateException When the given encoding is not a certificate.
     */
    public X509Certificate(byte[] cert) throws de.zendero.core.crypto.cert.CertificateException {
        x509Certificate = loadCertificate(new ByteArrayInputStream(cert));
        publicKey = new RSAPublicKey(x509Certificate.getPublicKey());
    }

    /**
     * Creates a certificate from the given input stream.
     *
     * @param in The input stream which should be read.
     * @throws CertificateException This will be thrown when a problem with the provided certificate occurs.
     */
    public X509Certificate(InputStream in) throws de.zendero.core.crypto.cert.CertificateException {
        x509Certificate = loadCertificate(in);
        publicKey = new RSAPublicKey(x509Certificate.getPublicKey());
    }

    private java.security.cert.X509Certificate loadCertificate(InputStream in) throws de.zendero.core.crypto.cert.CertificateException {
        try {
            // The JCA factory parses one certificate from the stream; a parse failure is rethrown
            // as the core exception with code 4.
            return (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (java.security.cert.CertificateException ex) {
            throw new de.zendero.core.crypto.cert.CertificateException("Certificate parse exception stream must only contain cert. all following data in stream will cause blocking read! ", ex, 4);
        }
    }

    @Override
    public void isValid() throws de.zendero.core.crypto.cert.CertificateException {
        try {
            // checkValidity compares the validity bounds with the current time; the expired and
            // not-yet-valid cases are rethrown with different codes and with messages that include
            // the relevant bound and the current date.
            x509Certificate.checkValidity();
        } catch (CertificateExpiredException e) {
            throw new de.zendero.core.crypto.cert.CertificateException("Error: certificate expired: cert " + x509Certificate.getNotAfter() + " < now" + new Date(), 1);
        } catch (CertificateNotYetValidException e) {
            throw new de.zendero.core.crypto.cert.CertificateException("Error: certificate not valid yet: cert " + x509Certificate.getNotBefore() + " > now " + new Date(), 0);
        }
    }

    public byte[] getTBSCertificate() throws de.zendero.core.crypto.cert.CertificateException {
        try {
            // The TBS bytes are the signed portion of the certificate, the input over which the
            // bytes from getSignature were computed.
            return x509Certificate.getTBSCertificate();
        } catch (CertificateEncodingException ex) {
            throw new de.zendero.core.crypto.cert.CertificateException("Extraction of tbs failed.", ex, 4);
        }
    }

    public byte[] getSignature() {
        return x509Certificate.getSignature();
    }

    @Override
    public byte[] getEncoded() throws de.zendero.core.crypto.cert.CertificateException {
        try {
            return x509Certificate.getEncoded();
        } catch (CertificateEncodingException ex) {
            throw new de.zendero.core.crypto.cert.CertificateException("Get encoded certificate failed.", ex, 4);
        }
    }

    @Override
    public EncodedCertificate getEncodedCertificate() {
        return new EncodedCertificate(this);
    }

    @Override
    public String getType() {
        return "X.509";
    }

    @Override
    public boolean verify(Certificate rootCert) throws de.zendero.core.crypto.cert.CertificateException {
        // Checks this certificate's signature against the issuing certificate's public key.
        return verify(rootCert.getPublicKey());
    }

    @Override
    public boolean verify(PublicKey rootPub) throws de.zendero.core.crypto.cert.CertificateException {
        // Returns false only when the signature does not match (SignatureException); any other
        // failure, such as an unsupported algorithm or an unusable key, is rethrown with code 3.
        boolean verificationSuccessful = false;
        try {
            // The core key is unwrapped to its JCA form; a native key that is not a
            // java.security.PublicKey raises a ClassCastException, which the generic handler
            // rethrows.
            x509Certificate.verify((java.security.PublicKey) rootPub.getNativeKey());
            verificationSuccessful = true;
        } catch (SignatureException e) {
            // nothing todo this way
        } catch (Exception e) {
            throw new de.zendero.core.crypto.cert.CertificateException("Failure while verifying", e, 3);
        }
        return verificationSuccessful;
    }

    @Override
    public java.lang.String getDN() {
        if (dn == null) {
            try {
                // The subject name is normalized once and cached; a normalization failure throws
                // with code 4 and leaves dn null, so the next call tries again.
                dn = new DistinguishedNameNormalizer().normalize(x509Certificate.getSubjectDN().getName());
            } catch (NormalizeException e) {
                throw new de.zendero.core.crypto.cert.CertificateException("Failure while normalizing dn", 4);
            }
        }
        return dn;
    }

    /**
     * Returns the distinguished name of this certificates issuer.
     *
     * @return The distinguished name of this certificates issuer.
     */
    @Override
    public String getIssuerDN() {
        if (issuerDn == null) {
            // Unlike the subject DN, the issuer DN is cached without normalization.
            issuerDn = x509Certificate.getIssuerDN().getName();
        }
        return issuerDn;
    }

    @Override
    public PublicKey getPublicKey() {
        return publicKey;
    }

    @Override
    public String getCN() {
        // Takes the text after the first "CN=" up to the next comma. For "O=Org,CN=host" the index
        // is 6 and start is 9; no comma follows, so "host" is returned. A DN without "CN=" yields
        // an empty string.
        String localdn = getDN();
        int cnIndex = localdn.indexOf("CN=");
        if (cnIndex == -1) {
            return "";
        }
        int start = cnIndex + 3;
        int end = localdn.indexOf(",", start);
        String cn;
        if (end != -1) {
            cn = localdn.substring(start, end);
        } else {
            cn = localdn.substring(start);
        }
        return cn;
    }

    @Override
    public long getStartTime() {
        // Both times are milliseconds since the epoch, taken from the certificate's notBefore and
        // notAfter dates.
        return x509Certificate.getNotBefore().getTime();
    }

    @Override
    public long getEndTime() {
        return x509Certificate.getNotAfter().getTime();
    }

    @Override
    public java.lang.String toString() {
        // Goes through getDN and getIssuerDN, so printing fills both caches and can throw if the
        // subject DN cannot be normalized.
        return "X509Certificate{" +
                "dn='" + getDN() + '\'' +
                ", issuerDn='" + getIssuerDN() +
                '}';
    }
}
