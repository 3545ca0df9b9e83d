package de.zendero.core.util.concurrent;

/**
 * A joinable wrapper for a runnable.
 * Using the join() method it is possible to wait for the non asynchronous execution
 * of a runnable
 */
public class JoinableRunnable implements Runnable {
	/**
	 * Guarded by lock. It is set once the wrapped runnable has returned or thrown.
	 */
	private boolean finished = false;
	private final Object lock = new Object();
	private Runnable runnable;
	
	public JoinableRunnable(Runnable runnable) {
		this.runnable = runnable;
	}
	
	/**
	 * Waits for the finishing of the wrapped runnable.
	 */
	public void join() throws InterruptedException {
		synchronized (lock) {
			// The loop covers spurious wakeups. A join after completion returns at once.
			while (!finished) {
				lock.wait();
			}
		}
	}

	public void run() {
		// finished is set whether this returns normally or throws, so join always returns.
		try {
			runnable.run();
		} finally {
			synchronized (lock) {
				finished = true;
				lock.notifyAll();
			}
		}
	}
	
}
