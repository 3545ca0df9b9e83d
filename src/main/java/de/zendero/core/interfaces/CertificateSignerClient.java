/*
 * Client-side proxy for CertificateSigner: the request is packed into an RpcCall naming the remote
 * interface and method, handed to the injected CallExecuter, and the RpcReturn is unwrapped.
 * setCallExecuter must be called before signCertificate.
 */
package de.zendero.core.interfaces;

import de.zendero.core.crypto.cert.CertificateSigningRequest;
import de.zendero.core.crypto.cert.EncodedCertificate;
import de.zendero.core.rpc.internal.CallExecuter;
import de.zendero.core.rpc.internal.RpcCall;
import de.zendero.core.rpc.internal.RpcClient;
import de.zendero.core.rpc.internal.RpcReturn;

public class CertificateSignerClient implements CertificateSigner, RpcClient{

	private CallExecuter callExecuter;
	public void setCallExecuter(CallExecuter callExecuter) {
		this.callExecuter = callExecuter;
	}
	public EncodedCertificate signCertificate(CertificateSigningRequest csr)
			throws CertificateSignException {
		RpcCall call = new RpcCall();
		call.addArg(csr);
		call.setMethodName("signCertificate");
		call.setInterfaceName("de.zendero.core.interfaces.CertificateSigner");
		RpcReturn rr = this.callExecuter.execute(call);
		Exception retExc = rr.getException();
		// A returned RuntimeException or CertificateSignException is rethrown as is; otherwise the
		// result is cast to EncodedCertificate.
		if(retExc instanceof RuntimeException) throw (RuntimeException)retExc;
		if(retExc instanceof CertificateSignException) throw (CertificateSignException)retExc;
		return (EncodedCertificate)rr.getResult();
	}
}
