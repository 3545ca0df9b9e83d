/*
 * Setters a command page fragment takes: the secured object id, its commands, and the processor
 * that runs commands.
 */
package de.zendero.blueid.client.gui;

import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.logic.CommandProcessor;

import java.util.List;

public interface PartnerFragment {

	public void setSoId(String soId);
	public void setCommands(List<Command> commands);
	public void setCommandProcessor(CommandProcessor commandProcessor);
	
}
