package de.zendero.core.crypto.cert;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;

import java.io.IOException;

/**
 * Representation of the de.zendero.common common certificate object.
 * Loads an encoded certificate and returns the decoded certificate object of it.
 **/

public class EncodedCertificate implements Externalizable {

    /**
     * The encoded certificate
     */
    private byte[] encodedCertificate;

    /**
     * Certificate type
     */
    private String certificateType;

    /**
     * Default
     */
    public EncodedCertificate() {
    }

    /**
     * Creates the encoded form of the given certificate
     */
    public EncodedCertificate(Certificate certificate) {
        // The type is kept alongside the bytes because decode needs it to pick the matching
        // CertificateFactory.
        this.encodedCertificate = certificate.getEncoded();
        this.certificateType = certificate.getType();
    }

    /**
     * Creates the object from encoded bytes and a certificate type
     */
    public EncodedCertificate(byte[] encodedCertificate, String type) {
        // The array is stored as given, not copied. getBytes hands back this same array, so
        // outside changes show through.
        this.encodedCertificate = encodedCertificate;
        this.certificateType = type;
    }

    /**
     * returns the encoded version of the certificate.
     *
     * @return the encoded version of the certificate.
     */
    public byte[] getBytes() {
        return encodedCertificate;
    }

    /**
     * sets the encoded version of the certificate.
     *
     * @param keyEncoded the encoded version of the certificate.
     */
    public void setBytes(byte[] keyEncoded) {
        this.encodedCertificate = keyEncoded;
    }

    /**
     * Returns the decoded certificate of the given encoded object
     *
     * @return the decoded certificate
     */
    public Certificate decode() {
        // Each call parses a new certificate through the provider. It throws CertificateException
        // when no provider is available.
        return CertificateFactory.getInstance(certificateType).readCertificate(encodedCertificate);
    }

    /**
     * Deserialize current object
     *
     * @param oi the input stream for deserialize this object
     */
    public void readExternal(ObjectInputStream oi) throws IOException {
        // The read order must match writeExternal: bytes first, then type.
        this.encodedCertificate = (byte[]) oi.readObject();
        this.certificateType = (String) oi.readObject();
    }


    /**
     * Serialize current object
     *
     * @param oo the output stream for serialize this object
     */
    public void writeExternal(ObjectOutputStream oo) throws IOException {
        oo.writeObject(this.encodedCertificate);
        oo.writeObject(this.certificateType);
    }

}
