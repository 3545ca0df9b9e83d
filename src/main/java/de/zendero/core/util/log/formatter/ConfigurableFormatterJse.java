/*
 * Uses the same line layout as ConfigurableFormatter, but puts the throwable's stack trace into
 * the returned text instead of printing it, and does not trim the result.
 */
package de.zendero.core.util.log.formatter;

import de.zendero.core.util.log.LogEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class ConfigurableFormatterJse extends ConfigurableFormatter {

	public ConfigurableFormatterJse(int parts) {
		super(parts);
	}

	public ConfigurableFormatterJse(int parts, int times) {
		super(parts, times);
	}

	@Override
	public String format(LogEvent e) {
		StringBuffer builder = new StringBuffer();
		if ((parts & P_TIME) == P_TIME) 
			builder.append("[").append(getTime()).append("]");
		if ((parts & P_LEVEL) == P_LEVEL) 
			builder.append("[").append(getLevel(e)).append("]");
		if ((parts & P_THREAD) == P_THREAD)
			builder.append("[").append(Thread.currentThread().getName()).append("]");
		if ((parts & P_LOGGERNAME_LONG) == P_LOGGERNAME_LONG)
			builder.append("[").append(e.getLogger().getName()).append("]");
		if ((parts & P_LOGGERNAME_SHORT) == P_LOGGERNAME_SHORT)
			builder.append("[").append(e.getLogger().getName().substring(e.getLogger().getName().lastIndexOf('.') + 1)).append("]");
		builder.append(" ").append(e.getMessage());
		if ((parts & P_THROWABLE) == P_THROWABLE && e.getThrowable() != null) {
			builder.append(", exception: ").append(e.getThrowable());
			// Captures the printStackTrace output in memory. The trace begins with the throwable's
			// toString again and follows the first copy with no separator.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.getThrowable().printStackTrace(new PrintStream(baos));
			// If decoding fails, the trace is dropped silently and the line still holds the
			// message and the throwable's toString.
			try {
				builder.append(new String(baos.toByteArray(),"UTF-8"));
			} catch (Exception e1) {
			}
		}
		// The result is not trimmed, so with parts 0 the line starts with a space, and a trace
		// keeps its trailing line break.
		return builder.toString();
	}
}
