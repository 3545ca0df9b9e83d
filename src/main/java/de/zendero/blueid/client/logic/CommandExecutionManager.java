/*
 * Keeps the commands currently being executed and tells the registered CommandExecutionListeners
 * when one starts or finishes. Both collections are ConcurrentLinkedQueues, so adds, removes and
 * the listener loops can run from different threads without a ConcurrentModificationException.
 * CommandProcessor does its busy check and add while holding a lock on this object.
 */
package de.zendero.blueid.client.logic;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.gui.CommandExecutionListener;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = Scope.Singleton)
public class CommandExecutionManager {

    private static final Logger log = LoggerFactory.getLogger(CommandExecutionManager.class);

    private ConcurrentLinkedQueue<Command> currentlyExecutedCommands = new ConcurrentLinkedQueue<Command>();
    private ConcurrentLinkedQueue<CommandExecutionListener> listeners = new ConcurrentLinkedQueue<CommandExecutionListener>();

    public void addListener(CommandExecutionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CommandExecutionListener listener) {
        listeners.remove(listener);
    }

    public boolean isCurrentlyExecutingACommand() {
        return currentlyExecutedCommands.size() > 0;
    }

    public boolean isCommandCurrentlyExecuted(Command command) {
        return currentlyExecutedCommands.contains(command);
    }

    public int getNumberOfCurrentlyExecutedCommands() {
        return currentlyExecutedCommands.size();
    }

    /**
     * Calls every listener once per running command with the current count, so two running
     * commands and three listeners give six calls. Commands that were already running are
     * announced again.
     */
    public void informCommandExecutionStartedListeners() {
        for (Command command : currentlyExecutedCommands) {
            for (CommandExecutionListener listener : listeners) {
                listener.commandExecutionStarted(command, currentlyExecutedCommands.size());
            }
        }
    }

    public void add(Command command) {
        currentlyExecutedCommands.add(command);
        informCommandExecutionStartedListeners();
    }

    /**
     * Listeners get the count after removal; for example, the only running command finishes with a
     * count of 0. Removing a command that isn't present still notifies them.
     */
    public void remove(Command command) {
        log.debug("removed command " + command);
        currentlyExecutedCommands.remove(command);
        for (CommandExecutionListener listener : listeners) {
            listener.commandExecutionFinished(command, currentlyExecutedCommands.size());
        }
    }
}
