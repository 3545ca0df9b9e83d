/*
 * Plugin that receives a command's result object together with the command and its partner.
 */
package de.zendero.blueid.client.interfaces;

import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;

public interface CommandResultPlugin extends Plugin {

	void processResult(Object result, Command command, Partner partner);

}
