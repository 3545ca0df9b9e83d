package de.zendero.core.crypto.cert;

import de.zendero.core.crypto.ProviderInstance;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;

import java.io.InputStream;

/**
 * Concrete factories come only from the crypto provider, chosen by certificate type name.
 */
public abstract class CertificateFactory {

    private final static Logger log = Logger.getLogger(CertificateFactory.class);

    /**
     * Returns an instance of this class.
     * A crypto provider must be available for the crypto stuff to work.
     *
     * @param type The certificate type requested.
     * @return The CertificateFactory.
     * @throws CertificateException if no crypto provider is found
     */
    public static CertificateFactory getInstance(String type) {

        // Failing here gives a CertificateException with a clear message, rather than a
        // NullPointerException at the call below.
        if (ProviderInstance.CRYPTO_PROVIDER == null) {
            log.error("No crypto provider found.");
            throw new CertificateException("No crypto provider found.");
        }

        // The provider's result is cast directly. The type string must name an implementation of
        // CertificateFactory that the provider knows.
        return (CertificateFactory)
                ProviderInstance.CRYPTO_PROVIDER.getImplementation(
                        CertificateFactory.class,
                        type);
    }

    /**
     * Generates de.zendero.common Certificate from the
     * CertificateSigningRequest (CSR.) The CSR is signed with the privateKey and
     * a Certificate is generated. The generated Certificate
     * is returned.
     *
     * @param certificateSigningRequest aCSR request.
     * @param userName                  the name of the user who is the requester of the CSR.
     * @param privateKey                the key used to sign the certificate.
     * @return The generated Certificate.
     * @throws CertificateException if generation fails for some reason.
     */
    public abstract Certificate generateCertificate(CertificateSigningRequest certificateSigningRequest, String userName, PrivateKey privateKey);


    /**
     * Read the Certificate from binary encoded bytes.
     * To get the encoded bytes of a Certificate, use Certificate.getEncoded().
     * The generated Certificate is returned.
     *
     * @param bytes the binary encoded certificate
     * @return The generated Certificate.
     */
    public abstract Certificate readCertificate(byte[] bytes);

    /**
     * Read the Certificate from binary encoded File.
     * To write the Certificate to a File, use Certificate.getEncoded().
     * The generated Certificate is returned.
     *
     * @param inputStream the incoming inputstream
     * @return The generated Certificate.
     */
    public abstract Certificate readCertificate(InputStream inputStream);


    /**
     * A relative name is made absolute, so Class.getResourceAsStream searches from the classpath
     * root. Otherwise it would search relative to the concrete subclass's package. For example,
     * "certs/root.der" becomes "/certs/root.der".
     */
    protected Certificate readCertificate(String resource) {
        // fix path string
        if (!resource.startsWith("/")) {
            resource = "/" + resource;
        }
        InputStream is = null;
        try {
            // check resources on the classpath
            is = this.getClass().getResourceAsStream(resource);
            if (is == null) {
                // A missing resource raises a plain RuntimeException, not a CertificateException.
                throw (new RuntimeException("cert not found!"));
            } else {
                return (readCertificate(is));
            }
        } finally {
            // Runs whether reading succeeds or throws, so the stream is closed in every case.
            StreamUtils.closeConnection(is);
        }
    }

}
