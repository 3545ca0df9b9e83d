/*
 * Holds one directed edge between two enum states with the conditions under which the state
 * machine takes it by itself.
 */
package de.zendero.core.util.state;

import java.util.Collections;
import java.util.List;

final class StateTransition<T extends Enum> {

	private T from;
	private T to;
	private List<TransitionCondition> transitionConditions;

	/**
	 * With no conditions the edge never fires automatically but still permits a manual change.
	 */
	public StateTransition(T from, T to) {
		super();
		this.from = from;
		this.to = to;
		this.transitionConditions = Collections.emptyList();
	}

	public StateTransition(T from, T to, List<TransitionCondition> transitionConditions) {
		super();
		this.from = from;
		this.to = to;
		// The list is kept as passed.
		this.transitionConditions = transitionConditions;
	}

	public T getFrom() {
		return from;
	}

	public T getTo() {
		return to;
	}

	public List<TransitionCondition> getTransitionConditions() {
		return transitionConditions;
	}

	@Override
	public String toString() {
		return "StateTransition{" +
				"from=" + from +
				", to=" + to +
				'}';
	}
}
