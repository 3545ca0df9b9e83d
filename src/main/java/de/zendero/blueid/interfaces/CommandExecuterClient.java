/*
 * Client-side RPC stub for CommandExecuter: it packs the request into an RpcCall that names this
 * interface and method, hands it to the injected CallExecuter, then turns the RpcReturn back into
 * a response or a thrown exception.
 */
package de.zendero.blueid.interfaces;

import de.zendero.blueid.data.exception.ActuateSecuredObjectException;
import de.zendero.blueid.data.messages.request.CommandExecutionRequest;
import de.zendero.blueid.data.messages.response.CommandExecutionResponse;
import de.zendero.core.rpc.internal.CallExecuter;
import de.zendero.core.rpc.internal.RpcCall;
import de.zendero.core.rpc.internal.RpcClient;
import de.zendero.core.rpc.internal.RpcReturn;

public class CommandExecuterClient implements CommandExecuter, RpcClient {

    private CallExecuter callExecuter;

    public CommandExecutionResponse executeCommand(CommandExecutionRequest request) throws ActuateSecuredObjectException {
        RpcCall call = new RpcCall();
        call.addArg(request);
        call.setMethodName("executeCommand");
        call.setInterfaceName("de.zendero.blueid.interfaces.CommandExecuter");
        // callExecuter must have been set through setCallExecuter before the first call, otherwise
        // this dereference throws NullPointerException.
        RpcReturn rr = callExecuter.execute(call);
        Exception exception = rr.getException();
        // RuntimeException is tested first so unchecked failures are rethrown as they are;
        // ActuateSecuredObjectException is rethrown with its declared type.
        if (exception instanceof RuntimeException) {
            throw (RuntimeException)exception;
        } else if (exception instanceof ActuateSecuredObjectException) {
            throw (ActuateSecuredObjectException)exception;
        } else {
            // Otherwise the returned result is cast to CommandExecutionResponse.
            return (CommandExecutionResponse)rr.getResult();
        }
    }

    public void setCallExecuter(CallExecuter callExecuter) {
        this.callExecuter = callExecuter;
    }

}
