package de.zendero.blueid.client.logic;

/**
 * Holds one value, so an anonymous class or another thread can hand a result back. The holder
 * also serves as the monitor for waiting on that result.
 */
public class ValueHolder<T> {

	/**
	 * Volatile, because the value is usually set on another thread than the one reading it.
	 */
	private volatile T value;

	public ValueHolder() {
	}

	public ValueHolder(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

}
