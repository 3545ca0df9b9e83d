/*
 * Declares the remote contract for running a command: a request goes in, and either a response
 * comes back or ActuateSecuredObjectException is thrown; it extends Remote so clients can call it
 * over RPC.
 */
package de.zendero.blueid.interfaces;

import de.zendero.blueid.data.exception.ActuateSecuredObjectException;
import de.zendero.blueid.data.messages.request.CommandExecutionRequest;
import de.zendero.blueid.data.messages.response.CommandExecutionResponse;
import de.zendero.core.rpc.Remote;

public interface CommandExecuter extends Remote {

	/**
     * Executes a command.
     * 
     * @return the result of the command
     */
	public CommandExecutionResponse executeCommand(CommandExecutionRequest executionRequest) throws ActuateSecuredObjectException;
}
