package de.zendero.core.com.bluetooth;

import java.util.concurrent.Callable;

/**
 * Generic interface for a Bluetooth task with a typed exception.
 * 
 * @param <T>
 *            Return type of this task
 * @param <E>
 *            Exception type thrown by this task
 */
interface BluetoothTask<T, E extends Exception> extends Callable<T> {

	/**
	 * Executes this task.
	 * 
	 * @return Result object of this Task
	 * @throws E
	 *             if an error occurs during processing.
	 */
	public T call() throws E;
}
