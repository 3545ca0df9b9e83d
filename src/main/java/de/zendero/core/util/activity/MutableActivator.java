package de.zendero.core.util.activity;

import java.util.Vector;

/**
 * An activator for managed objects. Since it is
 * an SINGLETON instance, is also is available
 * from any method.
 */
public class MutableActivator implements Initializable, Startable, Stoppable, Suspendable, Destroyable
{
	/** The singleton instance **/
	private static final MutableActivator INSTANCE = new MutableActivator();
	/** The list of maanged objects **/
	private Vector objects = new Vector();

	/**
	 * Returns the only instance of the Activation-Manager
	 * 
	 * @return Instance of Activator
	 */
	public static MutableActivator getInstance() {
		// The class still has the implicit public constructor. Every method works on INSTANCE's
		// list, so any instance acts on this one shared list.
		return INSTANCE;
	}
	
	/**
	 * Adds an object to the list
	 * 
	 * @param c The managed object
	 */
	public void add(Object c) {
		// Duplicates are kept, and such an object is called once per entry.
		INSTANCE.objects.addElement(c);
	}

	/**
	 * Removes an object from the list
	 * 
	 * @param c The managed object
	 */
	public void remove(Object c) {
		// Removes only the first equal entry. An object not in the list is ignored.
		INSTANCE.objects.removeElement(c);
	}
	
	/**
	 * @see Initializable#init()
	 */
	public void init() {
		// size() is re-read on each pass. A removal during the loop shifts later elements, which
		// can skip one. An exception stops the remaining objects.
		for (int i = 0; i < INSTANCE.objects.size(); i++) {
			Object o = INSTANCE.objects.elementAt(i);
			if (o instanceof Initializable) {
				((Initializable) o).init();
			}
		}
	}	

	/**
	 * @see Startable#start()
	 */
	public void start() {
		for (int i = 0; i < INSTANCE.objects.size(); i++) {
			Object o = INSTANCE.objects.elementAt(i);
			if (o instanceof Startable) {
				((Startable) o).start();
			}
		}
	}

	/**
	 * @see Stoppable#stop()
	 */
	public void stop() {
		for (int i = 0; i < INSTANCE.objects.size(); i++) {
			Object o = INSTANCE.objects.elementAt(i);
			if (o instanceof Stoppable) {
				((Stoppable) o).stop();
			}
		}
	}

	/**
	 * @see Suspendable#suspend()
	 */
	public void suspend() {
		for (int i = 0; i < INSTANCE.objects.size(); i++) {
			Object o = INSTANCE.objects.elementAt(i);
			if (o instanceof Suspendable) {
				((Suspendable) o).suspend();
			}
		}
	}

	/**
	 * @see Suspendable#resume()
	 */
	public void resume() {
		for (int i = 0; i < INSTANCE.objects.size(); i++) {
			Object o = INSTANCE.objects.elementAt(i);
			if (o instanceof Suspendable) {
				((Suspendable) o).resume();
			}
		}	
	}

	/**
	 * @see Destroyable#destroy()
	 */
	public void destroy() {
		for (int i = 0; i < INSTANCE.objects.size(); i++) {
			Object o = INSTANCE.objects.elementAt(i);
			if (o instanceof Destroyable) {
				((Destroyable) o).destroy();
			}
		}	
	}

}
