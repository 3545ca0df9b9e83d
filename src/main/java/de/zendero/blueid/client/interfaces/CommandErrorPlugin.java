/*
 * Plugin that is given a failed command's exception and context and returns a boolean.
 */
package de.zendero.blueid.client.interfaces;

import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;

public interface CommandErrorPlugin extends Plugin {

	public boolean handleError(Exception e, Partner partner, Command command, Object input);

}
