/*
 * Plugin that shows a command for a partner and returns an input object; it throws
 * UserAbortedException when the user cancels.
 */
package de.zendero.blueid.client.interfaces;

import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;

public interface CommandParameterPlugin extends Plugin {
	
	public Object viewCommand(Command command, Partner partner, Object input) throws UserAbortedException;

}
