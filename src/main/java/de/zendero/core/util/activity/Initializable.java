package de.zendero.core.util.activity;

/**
 * Interface that a job
 * supports initializing.
 */
public interface Initializable {
	/**
	 * SpringActivator logs a RuntimeException from this and continues. The list-based activators
	 * let it propagate.
	 */
	void init();
}
