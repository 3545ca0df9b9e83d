/*
 * Formats an event as the logger's simple name in brackets followed by the message. For a
 * throwable, it adds the throwable's toString with the package prefix cut off.
 */
package de.zendero.core.util.log.formatter;

import de.zendero.core.util.log.Formatter;
import de.zendero.core.util.log.LogEvent;

public class ShortFormatter implements Formatter {

	public String format(LogEvent e) {
		StringBuffer builder = new StringBuffer();
		String from = e.getLogger().getName();
		// A logger named a.b.Foo gives Foo; a name without a dot stays whole.
		from = from.substring(from.lastIndexOf('.') + 1);
		builder.append("[").append(from).append("]");
		builder.append(" ").append(e.getMessage());
		if (e.getThrowable() != null) {
			String throwable = e.getThrowable().toString();
			// Cuts at the last '.' within the class name part of toString(). "java.io.IOException: bad" gives
			// "IOException: bad".
			int nameEnd = e.getThrowable().getClass().getName().length();
			throwable = throwable.substring(throwable.lastIndexOf('.', nameEnd) + 1);
			builder.append(", ex: ").append(throwable);
		}
		return builder.toString();
	}

}
