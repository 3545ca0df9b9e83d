package de.zendero.core.util.concurrent;

import de.zendero.core.util.values.ValueHolder;

/**
 * A Future-pattern implementation.
 * Handles a result of an asynchronous thread.
 * Thread A may invoke future.get() and waits until thread B compute the result with future.set()
 */
public class Future {
	/**
	 * This holder stores the result and is also the monitor that set and get synchronize and wait
	 * on.
	 */
	private final ValueHolder resultHolder;

	/** Constructor. Creates a new instance of <code>Future</code>. */
	public Future() {
		resultHolder = new ValueHolder();
	}

	/**
	 * Stores a new result.
	 * @param obj new result
	 */
	public void set(final Object obj) {
		synchronized (resultHolder) {
			resultHolder.setValue(obj);
			// notifyAll rather than notify, because several threads may be blocked in get at once.
			resultHolder.notifyAll();
		}

	}
	
	/**
	 * Gets the result, waiting until it is available.
	 * @return result of the asynchronously thread
	 */
	public Object get() {
		synchronized (resultHolder) {
			// The loop covers spurious wakeups. Interrupts are swallowed, so only set ends the
			// wait.
			while (!resultHolder.hasValue()) {
				try {
					resultHolder.wait();
				} catch (InterruptedException ignore) {
					// do nothing
				}
			}
		}
		return resultHolder.getValue();
	}
        

	/**
	 * Gets the result or null if it waits longer as wait milliseconds.
	 * @param wait milliseconds
	 * @return result of the asynchronously thread
	 */
	public Object get(long wait) {
		synchronized (resultHolder) {
			while (!resultHolder.hasValue()) {
				try {
					// wait(0) waits with no timeout, so get(0) behaves like get().
					resultHolder.wait(wait);
					// There is only one timed wait. An early wakeup without a value also returns
					// null, and a stored null result looks the same as a timeout.
					if (!resultHolder.hasValue()) {
						return null;
					}
				} catch (InterruptedException ignore) {
					//do nothing
				}
			}
		}

		return resultHolder.getValue();
	}

}
