/*
 * Base class for partner pages that show a fixed layout instead of a command list. The pager
 * injects the commands, object id and command processor through the setters. A subclass inflates
 * its layout and binds buttons to command names with addListenerForView. A click looks up the
 * named command in the injected list and runs it against the stored object id. isLoaded always
 * reports true, so the pager treats these pages as ready at once.
 */
package de.zendero.blueid.client.gui.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.gui.FragmentLoaded;
import de.zendero.blueid.client.gui.PartnerFragment;
import de.zendero.blueid.client.logic.CommandProcessor;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomFragment extends Fragment implements FragmentLoaded, PartnerFragment {

	private static final Logger log = LoggerFactory.getLogger(CustomFragment.class);

	protected List<Command> commands;
	protected String soId;
	protected CommandProcessor commandProcessor;
	
	@Override
	public void setCommands(List<Command> commands) {
		this.commands = commands;
	}
	
	@Override
	public void setSoId(String soId) {
		this.soId = soId;
	}
	
	@Override
	public void setCommandProcessor(CommandProcessor commandProcessor) {
		this.commandProcessor = commandProcessor;
	}

	@Override
	public boolean isLoaded() {
		return true;
	}
	
	/**
	 * Linear scan that returns the first command whose name equals commandName, or null when none
	 * matches. Calling it before setCommands throws on the null list.
	 */
	private Command getCommand(String commandName) {
		for (Command command : commands) {
			if (commandName.equals(command.getName())) {
				return command;
			}
		}
		return null;
	}

	/**
	 * The view with the given id must exist in the inflated layout, or setOnClickListener throws.
	 */
	protected void addListenerForView(View view, int id, String commandName) {
		View button = view.findViewById(id);
		button.setOnClickListener(new CommandExecutionOnClickListener(commandName));
	}
	
	/**
	 * An inner class, so it reads the enclosing fragment's soId and commandProcessor at click
	 * time, not at bind time.
	 */
	private class CommandExecutionOnClickListener implements android.view.View.OnClickListener {
		
		private String commandName;
		
	    CommandExecutionOnClickListener(String commandName) {
	       this.commandName = commandName;
	    }

		@Override
		public void onClick(View v) {
			log.info("trying to execute command " + commandName + " on object " + soId + " from custom view");
			Command cmd = getCommand(commandName);
			// A name absent from the commands reaches executeCommand as a null command.
			commandProcessor.executeCommand(cmd, soId);
		}
	};

}
