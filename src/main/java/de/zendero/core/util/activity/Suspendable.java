package de.zendero.core.util.activity;

/**
 * Interface that a job
 * supports suspension.
 */
public interface Suspendable {

	/**
	 * The instance should reactivate.
	 */
	void resume();
	
	/**
	 * The instance should block all action from outside
	 * until "resume"-triggered.
	 */
	void suspend();		
	
}
