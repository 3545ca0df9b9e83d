/*
 * Plugin that runs a command for a partner with input, returning a result object or throwing.
 */
package de.zendero.blueid.client.interfaces;

import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;

public interface CommandExecuterPlugin extends Plugin {

	Object executeCommand(Command command, Object input, Partner partner) throws Exception;
	
}
