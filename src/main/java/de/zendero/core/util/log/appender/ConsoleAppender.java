/*
 * Prints each formatted message to standard output; open and close have nothing to do.
 */
package de.zendero.core.util.log.appender;

public class ConsoleAppender extends AbstractAppender {

	public ConsoleAppender() {
	}

	protected void open() {
	}

	protected void doAppend(String message) {
		System.out.println(message);
	}

	public void close() {
	}

}
