/*
 * A fixed StateSource that returns the state and source object given at construction. Any call to
 * setCurrentState throws a RuntimeException, so callers must not try to change state through it.
 */
package de.zendero.core.util.state.source;

import de.zendero.core.util.state.StateSource;

public class ReadOnlyStateSource<T extends Enum> implements StateSource<T> {
    private final T currentState;
	private final Object object;
	
	public ReadOnlyStateSource(T currentState, Object object) {
		this.currentState = currentState;
		this.object = object;
	}
	
	@Override
	public T getCurrentState() {
		return this.currentState;
	}

	@Override
	public void setCurrentState(T state) {
		throw new RuntimeException("not implemented!");
	}

	@Override
	public Object getSource() {
		return this.object;
	}
}
