package de.zendero.core.crypto.cert;

import de.zendero.core.crypto.key.PublicKey;

/**
 * This interface provides access to a certificate object which is required for de.zendero.common crypto methods
 */
public interface Certificate {

    /**
     * This method returns a String containing the common name (CN)
     * of the distinguished name entry for the certificate
     *
     * @return a String containing the cn-portion of the common name of the certificate.
     */
    public String getCN();

    /**
     * This method returns a String containing the distinguished name of the certificate.
     *
     * @return a String containing the distinguished name of the certificate.
     */
    public String getDN();

    /**
     * returns the binary encoded version of the certificate.
     *
     * @return the binary encoded version of the certificate.
     */
    public byte[] getEncoded();

    /**
     * returns the EncodedCertificate version of the certificate.
     *
     * @return the EncodedCertificate version of the certificate.
     */
    public EncodedCertificate getEncodedCertificate();

    /**
     * This method returns the time of expiration for the certificate.
     *
     * @return the end-time of the certificate as millis at which it will expire
     */
    public long getEndTime();

    /**
     * Returns the distinguished name of the issuer of the certificate
     *
     * @return the dn of the issuer of the certificate
     */
    public String getIssuerDN();

    /**
     * returns a <code>de.zendero.core.crypto.key.PublicKey</code> that object contained within
     * the certificate.
     * The key type is dependent on the certificates contents
     *
     * @return the public key contained in the certificate
     */
    public PublicKey getPublicKey();

    /**
     * This method returns the time of creation for the certificate.
     *
     * @return the start-time of the certificate as millis at which it becomes valid
     */
    public long getStartTime();

    /**
     * Returns the type of certificate implementation.
     *
     * @return the type of certificate implementation.
     */
    public String getType();


    /**
     * This method checks if the current date is within the validity
     * period of the certificate.
     *
     * @throws CertificateException is thrown if the certificate is not valid
     */
    public void isValid() throws CertificateException;


    /**
     * Verifies the signature of the digital certificate is valid
     * only if signed with the issuer's <code>de.zendero.core.crypto.key.PrivateKey</code>.
     *
     * @param signerCertificate the trusted signer's certificate
     * @return true if the signature is valid; otherwise false
     * @throws CertificateException is thrown if the verification fails
     */
    public boolean verify(Certificate signerCertificate) throws CertificateException;

    /**
     * Verifies the signature of the digital certificate is valid.
     * only if signed with the issuer's <code>de.zendero.core.crypto.key.PrivateKey</code>.
     *
     * @param issuerPublicKey the trusted issuer's key
     * @return true if the signature is valid; otherwise false
     * @throws CertificateException is thrown if the verification fails
     */
    public boolean verify(PublicKey issuerPublicKey) throws CertificateException;

}
