/*
 * Plugin notified when a command's processing starts and stops and when waiting begins and ends;
 * it is given a Stoppable.
 */
package de.zendero.blueid.client.interfaces;

import de.zendero.core.data.Command;
import de.zendero.core.util.activity.Stoppable;

public interface CommandWaitPlugin extends Plugin {

	public void startCommandProcessing(Command command);

	public void stopCommandProcessing(Command command);

	public void startWaiting();

	public void stopWaiting();

	public void setStoppable(Stoppable activity);

}
