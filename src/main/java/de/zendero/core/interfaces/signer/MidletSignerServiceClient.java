/*
 * Client-side proxy for MidletSignerService: each method adds its parameters to an RpcCall in
 * declaration order, names the method and interface, executes it through the CallExecuter set by
 * setCallExecuter, rethrows a returned RuntimeException and casts the result to byte[].
 */
package de.zendero.core.interfaces.signer;

import de.zendero.core.rpc.internal.CallExecuter;
import de.zendero.core.rpc.internal.RpcCall;
import de.zendero.core.rpc.internal.RpcClient;
import de.zendero.core.rpc.internal.RpcReturn;

public class MidletSignerServiceClient implements MidletSignerService,RpcClient{

	private CallExecuter callExecuter;
	public void setCallExecuter(CallExecuter callExecuter) {
		this.callExecuter = callExecuter;
	}
	public byte[] signMidlet(byte[] publickey, byte[] request) {
		RpcCall call = new RpcCall();
		call.addArg(publickey);
		// Arguments are positional, so this order must match the remote method's parameter order.
		call.addArg(request);
		call.setMethodName("signMidlet");
		call.setInterfaceName("de.zendero.core.interfaces.signer.MidletSignerService");
		RpcReturn rr = this.callExecuter.execute(call);
		Exception retExc = rr.getException();
		if(retExc instanceof RuntimeException) throw (RuntimeException)retExc;
		return (byte[])rr.getResult();
	}
	public byte[] signMidletByAuthority(byte[] publickey, byte[] request,
			String alias) {
		RpcCall call = new RpcCall();
		call.addArg(publickey);
		call.addArg(request);
		// The alias goes last, after the key and request bytes, matching the three-parameter
		// signature.
		call.addArg(alias);
		call.setMethodName("signMidletByAuthority");
		call.setInterfaceName("de.zendero.core.interfaces.signer.MidletSignerService");
		RpcReturn rr = this.callExecuter.execute(call);
		Exception retExc = rr.getException();
		if(retExc instanceof RuntimeException) throw (RuntimeException)retExc;
		return (byte[])rr.getResult();
	}
}
