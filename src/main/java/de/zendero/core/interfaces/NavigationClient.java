/*
 * Client-side proxy for Navigation that forwards each of its five methods over RPC. Every method
 * builds an RpcCall with its single argument, the method name and the Navigation interface name,
 * runs it through the shared CallExecuter, rethrows a returned RuntimeException, and casts the
 * result to the declared return type. setCallExecuter must be called before any other method.
 */
package de.zendero.core.interfaces;

import de.zendero.core.data.Coordinate;
import de.zendero.core.data.messages.request.NavigationLocationRequest;
import de.zendero.core.data.messages.request.NavigationMapRequest;
import de.zendero.core.rpc.internal.CallExecuter;
import de.zendero.core.rpc.internal.RpcCall;
import de.zendero.core.rpc.internal.RpcClient;
import de.zendero.core.rpc.internal.RpcReturn;
import de.zendero.core.util.location.Address;

import java.util.Vector;

public class NavigationClient implements Navigation, RpcClient{

	/**
	 * Set only through setCallExecuter; until then every method fails with a NullPointerException
	 * when execute is reached.
	 */
	private CallExecuter callExecuter;

	public Address getAddress(Coordinate coordinates) {
		RpcCall call = new RpcCall();
		call.addArg(coordinates);
		call.setMethodName("getAddress");
		// The remote side is addressed by these strings, so they must match the interface's fully
		// qualified name and the method name exactly; renaming anything in Navigation needs the
		// same change here.
		call.setInterfaceName("de.zendero.core.interfaces.Navigation");
		RpcReturn rr = this.callExecuter.execute(call);
		Exception retExc = rr.getException();
		// Only RuntimeException is rethrown, since the interface methods declare no checked
		// exceptions; otherwise the cast below applies.
		if(retExc instanceof RuntimeException) throw (RuntimeException)retExc;
		return (Address)rr.getResult();
	}

	public Vector getCoordinates(NavigationLocationRequest searchRequest) {
		RpcCall call = new RpcCall();
		call.addArg(searchRequest);
		call.setMethodName("getCoordinates");
		call.setInterfaceName("de.zendero.core.interfaces.Navigation");
		RpcReturn rr = this.callExecuter.execute(call);
		Exception retExc = rr.getException();
		if(retExc instanceof RuntimeException) throw (RuntimeException)retExc;
		return (Vector)rr.getResult();
	}

	public Coordinate getLocation(Address address) {
		RpcCall call = new RpcCall();
		call.addArg(address);
		call.setMethodName("getLocation");
		call.setInterfaceName("de.zendero.core.interfaces.Navigation");
		RpcReturn rr = this.callExecuter.execute(call);
		Exception retExc = rr.getException();
		if(retExc instanceof RuntimeException) throw (RuntimeException)retExc;
		return (Coordinate)rr.getResult();
	}

	public byte[] getNavigationMap(NavigationMapRequest mapRequest) {
		RpcCall call = new RpcCall();
		call.addArg(mapRequest);
		call.setMethodName("getNavigationMap");
		call.setInterfaceName("de.zendero.core.interfaces.Navigation");
		RpcReturn rr = this.callExecuter.execute(call);
		Exception retExc = rr.getException();
		if(retExc instanceof RuntimeException) throw (RuntimeException)retExc;
		// A result of any other type makes this cast throw ClassCastException.
		return (byte[])rr.getResult();
	}

	public Vector getPositions(NavigationLocationRequest searchRequest) {
		RpcCall call = new RpcCall();
		call.addArg(searchRequest);
		call.setMethodName("getPositions");
		call.setInterfaceName("de.zendero.core.interfaces.Navigation");
		RpcReturn rr = this.callExecuter.execute(call);
		Exception retExc = rr.getException();
		if(retExc instanceof RuntimeException) throw (RuntimeException)retExc;
		return (Vector)rr.getResult();
	}

	public void setCallExecuter(CallExecuter callExecuter) {
		this.callExecuter = callExecuter;
	}
}
