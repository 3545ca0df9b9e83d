/*
 * Plugin that takes a handler through which it can ask for commands to be run. The handler accepts
 * partner and command objects or their string ids, optionally with a timeout and a callback.
 */
package de.zendero.blueid.client.interfaces;

import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;
import de.zendero.core.util.callback.CallbackHandler;

public interface CommandTriggerPlugin extends Plugin {

	/**
	 * Overloads differ only in how the target is named (objects or ids) and whether a timeout or
	 * callback is supplied; the timeout's unit is not fixed here.
	 */
	public interface CommandExecutionRequestHandler {
		void handleCommandExecutionRequest(Partner partner, Command command,
				Object input);

		void handleCommandExecutionRequest(Partner partner,
				Command command, Object input,
				CallbackHandler callbackHandler);

		void handleCommandExecutionRequest(Partner partner,
				Command command, Object input, int timeout,
				CallbackHandler callbackHandler);

		void handleCommandExecutionRequest(String partnerId,
				String commandId, Object input);

		void handleCommandExecutionRequest(String partnerId,
				String commandId, Object input, int timeout,
				CallbackHandler callbackHandler);
	}

	void registerCommandExecutionRequestHandler(CommandExecutionRequestHandler handler);

}
