/*
 * Remote contract that turns a certificate signing request into an encoded certificate or fails
 * with CertificateSignException.
 */
package de.zendero.core.interfaces;

import de.zendero.core.crypto.cert.CertificateSigningRequest;
import de.zendero.core.crypto.cert.EncodedCertificate;
import de.zendero.core.rpc.Remote;

public interface CertificateSigner extends Remote {
	public EncodedCertificate signCertificate(CertificateSigningRequest csr) throws CertificateSignException;
}
