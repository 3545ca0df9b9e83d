/*
 * Callbacks for the start and end of running a command, each given an int position.
 */
package de.zendero.blueid.client.gui;

import de.zendero.blueid.client.db.Command;

public interface CommandExecutionListener {
	public void commandExecutionStarted(Command command, int position);
	
	public void commandExecutionFinished(Command command, int position);
	
}
