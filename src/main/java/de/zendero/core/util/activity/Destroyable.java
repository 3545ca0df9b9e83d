package de.zendero.core.util.activity;

/**
 * Interface that a job
 * supports resource destruction.
 */
public interface Destroyable {
	/**
	 * Activators call this on destroy. In the list-based activators an exception stops the
	 * remaining objects.
	 */
	void destroy();
}
