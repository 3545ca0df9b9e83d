package de.zendero.core.util.activity;

import java.util.Vector;

/**
 * A simple activators, which manages a list of objects.
 * Every call on he methodes triggers the corresponding
 * method on his list.
 */
public class ListActivator implements Activator {
	/** The list of maanged objects **/
	private Vector objects = new Vector();

	/**
	 * A list of managed objects as
	 * parameter!
	 * 
	 * @param objects
	 *            Contains all manage objects
	 */
	public ListActivator(Vector objects) {
		// Keeps the caller's Vector itself, not a copy, so the loops see the caller's later
		// changes. A null list makes every call throw NullPointerException.
		this.objects = objects;
	}

	/**
	 * @see Initializable#init()
	 */
	public void init() {
		// size() is re-read on each pass, so elements added during the call are visited too.
		// Objects are called in list order. Exceptions are not caught, so one failure skips the
		// rest. Objects without the interface are skipped.
		for (int i = 0; i < this.objects.size(); i++) {
			Object o = this.objects.elementAt(i);
			if (o instanceof Initializable) {
				((Initializable) o).init();
			}
		}
	}
	
	/**
	 * @see Startable#start()
	 */
	public void start() {
		for (int i = 0; i < this.objects.size(); i++) {
			Object o = this.objects.elementAt(i);
			if (o instanceof Startable) {
				((Startable) o).start();
			}
		}
	}

	/**
	 * @see Suspendable#suspend()
	 */
	public void suspend() {
		for (int i = 0; i < this.objects.size(); i++) {
			Object o = this.objects.elementAt(i);
			if (o instanceof Suspendable) {
				((Suspendable) o).suspend();
			}
		}
	}

	/**
	 * @see Suspendable#resume()
	 */
	public void resume() {
		for (int i = 0; i < this.objects.size(); i++) {
			Object o = this.objects.elementAt(i);
			// Targets the same Suspendable objects as suspend, in the same order.
			if (o instanceof Suspendable) {
				((Suspendable) o).resume();
			}
		}
	}

	/**
	 * @see Stoppable#stop()
	 */
	public void stop() {
		for (int i = 0; i < this.objects.size(); i++) {
			Object o = this.objects.elementAt(i);
			if (o instanceof Stoppable) {
				((Stoppable) o).stop();
			}
		}	
	}

	/**
	 * @see Destroyable#destroy()
	 */
	public void destroy() {
		for (int i = 0; i < this.objects.size(); i++) {
			Object o = this.objects.elementAt(i);
			if (o instanceof Destroyable) {
				((Destroyable) o).destroy();
			}
		}	
	}
	
}
