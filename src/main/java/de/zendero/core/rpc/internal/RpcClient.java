/*
 * Lets a client be given the CallExecuter that performs its calls.
 */
package de.zendero.core.rpc.internal;

public interface RpcClient {
    public void setCallExecuter(CallExecuter executer);
}
