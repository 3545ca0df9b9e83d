/*
 * Formats an event as the level and the full logger name in brackets, then the message. A
 * throwable's toString is added to the line, while its stack trace goes to standard error and is
 * not returned.
 */
package de.zendero.core.util.log.formatter;

import de.zendero.core.util.log.Formatter;
import de.zendero.core.util.log.LogEvent;

public class SimpleFormatter implements Formatter {

	public SimpleFormatter() {
		super();
	}

	public String format(LogEvent e) {
		StringBuffer builder = new StringBuffer();
		builder.append("[").append(e.getLevel()).append("]");
		builder.append("[").append(e.getLogger().getName()).append("]");
		builder.append(" ").append(e.getMessage());
		if (e.getThrowable() != null) {
			builder.append(", exception: ").append(e.getThrowable());
			e.getThrowable().printStackTrace();
		}
		return builder.toString();
	}
}
