/*
 * Callback that ApplicationManager.fireApplicationEvent invokes once per fired event.
 */
package de.zendero.core.util.app;

public interface ApplicationEventListener {
	public void applicationEventOccurred(ApplicationEvent applicationEvent);
}
