/*
 * Client-side proxy for RimSignerService that sends each of its four methods as an RpcCall:
 * arguments are added in parameter order, the method and interface names identify the remote
 * target, and the CallExecuter set by setCallExecuter runs the call. A returned RuntimeException
 * is rethrown; otherwise the result is cast to byte[].
 */
package de.zendero.core.interfaces.signer;

import de.zendero.core.rpc.internal.CallExecuter;
import de.zendero.core.rpc.internal.RpcCall;
import de.zendero.core.rpc.internal.RpcClient;
import de.zendero.core.rpc.internal.RpcReturn;

public class RimSignerServiceClient implements RimSignerService, RpcClient {
	
	/**
	 * Must be set before any call; each method dereferences it without a check.
	 */
	private CallExecuter callExecuter;

	public byte[] getCod(int codNumber, String url, String iv) {
		RpcCall call = new RpcCall();
		// The int is boxed as an Integer so it can be added like the other object arguments, and
		// it stays first in the argument list.
		call.addArg(new Integer(codNumber));
		call.addArg(url);
		call.addArg(iv);
		call.setMethodName("getCod");
		call.setInterfaceName("de.zendero.core.interfaces.signer.RimSignerService");
		RpcReturn rr = this.callExecuter.execute(call);
		Exception retExc = rr.getException();
		if(retExc instanceof RuntimeException) throw (RuntimeException)retExc;
		return (byte[])rr.getResult();
	}

	public byte[] getZippedCod(String url, String iv) {
		RpcCall call = new RpcCall();
		call.addArg(url);
		call.addArg(iv);
		call.setMethodName("getZippedCod");
		call.setInterfaceName("de.zendero.core.interfaces.signer.RimSignerService");
		RpcReturn rr = this.callExecuter.execute(call);
		Exception retExc = rr.getException();
		if(retExc instanceof RuntimeException) throw (RuntimeException)retExc;
		return (byte[])rr.getResult();
	}

	public void setCallExecuter(CallExecuter callExecuter) {
		this.callExecuter = callExecuter;
	}

	public byte[] signRimSoftware(byte[] cod, byte[] request, String alias,
			String passwd) {
		RpcCall call = new RpcCall();
		call.addArg(cod);
		call.addArg(request);
		call.addArg(alias);
		// The alias and password strings are sent as the last two arguments, in the order the
		// interface declares them.
		call.addArg(passwd);
		call.setMethodName("signRimSoftware");
		call.setInterfaceName("de.zendero.core.interfaces.signer.RimSignerService");
		RpcReturn rr = this.callExecuter.execute(call);
		Exception retExc = rr.getException();
		if(retExc instanceof RuntimeException) throw (RuntimeException)retExc;
		return (byte[])rr.getResult();
	}

	public byte[] signRimSoftwareGeneric(byte[] signFile, byte[] csr,
			String name, String version, String desc, String alias, String passwd) {
		RpcCall call = new RpcCall();
		call.addArg(signFile);
		call.addArg(csr);
		call.addArg(name);
		call.addArg(version);
		call.addArg(desc);
		call.addArg(alias);
		// Seven arguments are sent positionally; swapping two strings, such as name and version,
		// would not be caught at compile time.
		call.addArg(passwd);
		call.setMethodName("signRimSoftwareGeneric");
		call.setInterfaceName("de.zendero.core.interfaces.signer.RimSignerService");
		RpcReturn rr = this.callExecuter.execute(call);
		Exception retExc = rr.getException();
		if(retExc instanceof RuntimeException) throw (RuntimeException)retExc;
		return (byte[])rr.getResult();
	}

}
