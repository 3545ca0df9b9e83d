/*
 * Implements every command plugin interface listed on the class with empty or constant answers, so
 * it can be used wherever a plugin of any of these kinds is required. executeCommand and
 * viewCommand always return null and throw nothing. The processing, waiting and setStoppable
 * callbacks ignore their arguments, and the class keeps no state at all.
 */
package de.zendero.blueid.client.logic.plugins;

import de.zendero.blueid.client.interfaces.CommandErrorPlugin;
import de.zendero.blueid.client.interfaces.CommandExecuterPlugin;
import de.zendero.blueid.client.interfaces.CommandParameterPlugin;
import de.zendero.blueid.client.interfaces.CommandResultPlugin;
import de.zendero.blueid.client.interfaces.CommandWaitPlugin;
import de.zendero.blueid.client.interfaces.UserAbortedException;
import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;
import de.zendero.core.util.activity.Stoppable;

public class DoNothingPlugin implements CommandErrorPlugin, CommandExecuterPlugin, CommandParameterPlugin, CommandResultPlugin, CommandWaitPlugin {

    @Override
    public boolean handleError(Exception e, Partner partner, Command command, Object prevResult) {
        // Returning true claims every error as handled, whatever its type or partner.
        return true;
    }

    @Override
    public Object executeCommand(Command command, Object prevResult, Partner partner) throws Exception {
        return null;
    }

    @Override
    public Object viewCommand(Command command, Partner
            partner, Object intermittentResult) throws UserAbortedException {
        return null;
    }

    @Override
    public void processResult(Object intermittentResult, Command command, Partner partner) {
    }

    @Override
    public void startCommandProcessing(Command cmd) {
    }

    @Override
    public void startWaiting() {
    }

    @Override
    public void stopWaiting() {
    }

    @Override
    public void stopCommandProcessing(Command cmd) {
    }

	@Override
	public void setStoppable(Stoppable stoppable) {
	}
}
