package de.zendero.core.com.bluetooth;

import android.os.Looper;

import de.zendero.core.util.log.Logger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The AndroidBluetoothTaskExecutorService class makes it possible to run
 * any Bluetooth task in a single different thread and not in the UI thread.
 */
class AndroidBluetoothTaskExecutorService {
	
	/** The log message utility. */
	private static final Logger log = Logger.getLogger(AndroidBluetoothTaskExecutorService.class);
	
	/** The timeout for the Bluetooth tasks (60 seconds). */
	private static final long TIMEOUT = 60000L;
	
	/** The executor service that is responsible for the Bluetooth tasks. */
	private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(1);
	
	private static final class LooperPreparer implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
		}
	}
	
	// Prepare a looper on the executor thread before any Bluetooth task runs.
	static {
		// This works only because the pool has exactly one thread, which is reused. With more
		// threads, a task could run on a thread without a looper.
		EXECUTOR_SERVICE.submit(new LooperPreparer());
	}
	
	private AndroidBluetoothTaskExecutorService() {}
	
	/**
	 * Calls the task in a different thread and blocks till it returns.
	 * 
	 * @param task
	 *            some Bluetooth task that will be executed
	 * @return the generic result of the task
	 * @throws RuntimeException A runtime exception indicates a problem with the task 
	 * @throws E A checked exception indicates a problem with the task
	 */
	public static <T, E extends Exception> T submit(BluetoothTask<T,E> task) throws E {
		// Tasks run one at a time on that single thread. A task still running holds up all
		// later ones, even after its caller gave up at the 60 second timeout.
		final Future<T> future = EXECUTOR_SERVICE.submit(task);
		try {
			return future.get(TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Interrupts and timeouts are logged and the method returns null; the interrupt flag
			// is kept and the task cancelled.
			log.info("bluetooth command execution was interrupted");
			Thread.currentThread().interrupt();
			future.cancel(true);
		} catch (ExecutionException e) {
			final Throwable cause = e.getCause();
			// Runtime exceptions from the task are rethrown unchanged. Any other cause is treated
			// as the task's declared exception type E.
			if(cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			
			// the task can only throw Exceptions of type E
			// so we can be sure that we never throw an invalid Exception
			@SuppressWarnings("unchecked")
			final E newException = (E) cause;
			throw newException;
		} catch (TimeoutException e) {
			log.warn("android command execution timed out", e);
			future.cancel(true);
		}
		return null;
	}
	
}
