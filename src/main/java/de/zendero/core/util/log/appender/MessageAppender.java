/*
 * Keeps the latest 200 formatted messages in a static Vector shared by all instances. They can be
 * read back as one text block or as the live list.
 */
package de.zendero.core.util.log.appender;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Vector;

public class MessageAppender extends AbstractAppender implements Serializable, Configurable {

	private static Vector messages = new Vector();

	public MessageAppender() {
	}

	protected void open() {
	}

	protected void doAppend(String message) {
		messages.addElement(message);
		// Example: adding the 201st message removes the oldest one, leaving 200.
		if (messages.size() > 200) messages.removeElementAt(0);
	}

	public void close() {
	}

	public static StringBuffer getBuffer() {
		StringBuffer msg = new StringBuffer();
		// Locks the vector so no append changes it during the loop; each message is followed by
		// "\n".
		synchronized (messages) {
			for (int i = 0; i < messages.size(); i++) {
				msg.append(messages.elementAt(i) + "\n");
			}
		}
		return msg;
	}


	/**
	 * Returns the live shared vector, not a copy.
	 */
	public static Vector getLog() {
		return messages;
	}
}
