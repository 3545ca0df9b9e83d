package de.zendero.core.util.log;

/**
 * An appender adds a log event to persistent storage.
 */
public interface Appender {

	/**
	 * Appends a log event to the underlying storage.
	 *
	 * @param event the event to be logged
	 */
	void doAppend(LogEvent event);

	/**
	 * Closes the appender and release resources.
	 */
	void close();
	
}
