/*
 * Holds an event identifier, a code and a payload object in final fields;
 * ApplicationManager.fireApplicationEvent hands one instance to each registered listener.
 */
package de.zendero.core.util.app;

public class ApplicationEvent {
	public final static int EVENT_APP_START = 0x0A;

	public final int eventIdentifier;
	public final int eventCode;
	public final Object eventObject;

	public ApplicationEvent(final int eventIdentifier, final int eventCode, final Object eventObject) {
		this.eventIdentifier = eventIdentifier;
		this.eventCode = eventCode;
		this.eventObject = eventObject;
	}
}
