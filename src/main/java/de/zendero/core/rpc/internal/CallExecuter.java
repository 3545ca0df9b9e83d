/*
 * Sends one RpcCall and returns its RpcReturn, failing with RemoteException.
 */
package de.zendero.core.rpc.internal;

import de.zendero.core.rpc.RemoteException;

public interface CallExecuter {

    public RpcReturn execute(RpcCall call) throws RemoteException;

}
