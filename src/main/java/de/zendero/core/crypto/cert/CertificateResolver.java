/*
 * Maps a string identifier to a certificate.
 */
package de.zendero.core.crypto.cert;

public interface CertificateResolver {

    public Certificate resolveCertificate(String certificateIdentifier);

}
