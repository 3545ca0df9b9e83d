/*
 * Evaluates the enum state held by a StateSource against a list of transitions. A transition fires
 * when its from state matches by identity and any one of its conditions holds, and the first match
 * in list order wins.
 */
package de.zendero.core.util.state;

import de.zendero.core.util.log.Logger;

import java.util.List;

/**
 * Implementierung der Zustandsmaschine
 */
final class StateMachineImpl<T extends Enum> implements StateMachine<T> {

	private static final Logger log = Logger.getLogger(StateMachineImpl.class);
	
	private final List<StateTransition<T>> stateTransitions;

	private final T startState;

	public StateMachineImpl(final List<StateTransition<T>> states, final T startState) {
		this.stateTransitions = states;
		this.startState = startState;
	}

	public T getCurrentState(final StateSource<T> stateSource) {
		T state = stateSource.getCurrentState();
		if (state == null) {
			state = startState;
			stateSource.setCurrentState(startState);
		}
		// A transition with an empty condition list never fires here but still permits the same
		// change through setCurrentState.
		for (StateTransition<T> stateTransition : stateTransitions) {
			if (stateTransition.getFrom() == state) {
				final List<TransitionCondition> transitionCondition = stateTransition.getTransitionConditions();
				for (int i = 0; i < transitionCondition.size(); i++) {
					TransitionCondition condition = transitionCondition.get(i);
					if (condition.isTransitionConditionFullfilled(stateSource)) {
						stateSource.setCurrentState(stateTransition.getTo());
						// Writing first and then recursing follows chains, so with A to B and B to
						// C both holding the result is C and C is stored.
						state = getCurrentState(stateSource);
						return state;
					}
				}
			}
		}
		return state;
	}

	/**
	 * Same single match as getCurrentState, but it takes at most one step and never writes to the
	 * StateSource.
	 */
	public T getCurrentStateReadOnly(final StateSource<T> stateSource) {
		T state = stateSource.getCurrentState();
		if (state == null) {
			state = startState;
		}
		for (StateTransition<T> stateTransition : stateTransitions) {
			if (stateTransition.getFrom() == state) {
				final List<TransitionCondition> transitionCondition = stateTransition.getTransitionConditions();
				for (int i = 0; i < transitionCondition.size(); i++) {
					TransitionCondition condition = transitionCondition.get(i);
					if (condition.isTransitionConditionFullfilled(stateSource)) {
						state = stateTransition.getTo();
						return state;
					}
				}
			}
		}
		return state;
	}

	public void setCurrentState(final StateSource<T> stateSource, final T newState) {
		T currentState = stateSource.getCurrentState(); // koennte am anfang nur null sein
		if (currentState == null) {
			stateSource.setCurrentState(startState);
			if (newState == startState) {
				return;
			}
		}
		// The automatic step is applied and stored before the requested change is checked, so the
		// requested transition must start from that resulting state.
		T currentStateWithTransitions = this.getCurrentStateReadOnly(stateSource); // diesen zustand haben wir automatisch
		if (currentState != currentStateWithTransitions) {
			stateSource.setCurrentState(currentStateWithTransitions); // wie auch immer er jetzt ist, wir setzen den auf jeden fall
		}
		if (currentStateWithTransitions == newState) {
			log.debug("object was set automatically and manually to the same state: " + newState);
		}
		else {
			// Conditions are not checked here; an edge from the resulting state to newState is
			// enough.
			for (StateTransition<T> stateTransition : stateTransitions) {
				if (stateTransition.getFrom() == currentStateWithTransitions &&
						stateTransition.getTo() == newState) {
					stateSource.setCurrentState(newState);
					return;
				}
			}
			throw new TransitionImpossibleException(currentState, newState);
		}

	}
}
