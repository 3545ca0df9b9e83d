package de.zendero.core.util.activity;

/**
 * Interface to allow easy job management for a 
 * larger set of objects
 * 
 */
public interface Activator {
	/**
	 * Implementations here forward each call to managed objects implementing the matching
	 * interface.
	 */
	void init();
	
	void start();
	
	void suspend();
	
	void resume();
	
	void stop();
	
	void destroy();
}
