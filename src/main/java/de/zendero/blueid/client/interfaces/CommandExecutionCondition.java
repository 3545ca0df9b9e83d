/*
 * Predicate over a command, its input and its partner, deciding whether execution applies.
 */
package de.zendero.blueid.client.interfaces;

import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;

public interface CommandExecutionCondition {

	boolean test(Command command, Object input, Partner partner);
	
}
