package de.zendero.core.util.log;

/**
 * A Formatter formats a log event to a string.
 */
public interface Formatter {
	
	/**
	 * Formats the given log event to a String object.
	 *
	 * @param event the log event to be formatted
	 *
	 * @return the log event as a String
	 */
	String format(LogEvent event);
	
}
