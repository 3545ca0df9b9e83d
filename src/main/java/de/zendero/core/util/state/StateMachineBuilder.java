package de.zendero.core.util.state;

import java.util.ArrayList;
import java.util.List;

/**
 * Baut eine {@link StateMachine}.
 */
public final class StateMachineBuilder<T extends Enum> {

	private T from;
	private T startState;
	private T to;
	/**
	 * Conditions of the transition being built; replaced after each from-to group is stored.
	 */
	private List<TransitionCondition> transitionConditions = new ArrayList<TransitionCondition>();
	private List<StateTransition<T>> stateTransitions = new ArrayList<StateTransition<T>>();
	private Class<T> stateEnum;

	private StateMachineBuilder(final Class<T> stateEnum) {
		this.stateEnum = stateEnum;
	}

	/**
	 * Erstellt eine neue Statemachine anhand der uebergebenen Zustaende
	 *
	 * @param states Typ der einzusetzenden Zustaende.
	 * @return Neue Statemachine
	 */
	public static <T extends Enum> StateMachineBuilder<T> createStateMachine(Class<T> states) {
		return new StateMachineBuilder<T>(states);
	}

	/**
	 * Erlaubt jeden zustand in jeden zustand zu transitionen
	 *
	 * @return {@link StateMachineBuilder}
	 */
	public StateMachineBuilder<T> thatAllowsAllTransitions() {
		// Adds n*n unconditional transitions including self transitions, e.g. 3 constants give 9.
		// They allow manual changes but never fire automatically.
		T[] states = stateEnum.getEnumConstants();
		for (T state1 : states) {
			for (T state2 : states)
				stateTransitions.add(new StateTransition<T>(state1, state2));
		}
		return this;
	}

	/**
	 * Legt den Startzustand fest
	 * 
	 * @return {@link StateMachineBuilder}
	 */
	public StateMachineBuilder<T> withStartState(T startState) {
		this.startState = startState;
		return this;
	}

	/**
	 * Startet die Transitionen
	 *
	 * @return {@link StateMachineBuilder}
	 */
	public StateMachineBuilder<T> withTransitions() {
		return this;
	}

	/**
	 * Legt fest von welchem Zustand aus der uebergang zum festgelegten Zustand ermoeglicht wird
	 * 
	 * @param from
	 * @return {@link StateMachineBuilder}
	 */
	public StateMachineBuilder<T> from(T from) {
		// Each from() first stores the previous from-to-when group, so a group ends at the next
		// from() or at finished().
		addNewStateTransition();
		this.from = from;
		return this;
	}

	/**
	 * Legt fest welcher zustand erreicht werden kann
	 * 
	 * @param to
	 * @return {@link StateMachineBuilder}
	 */
	public StateMachineBuilder<T> to(T to) {
		this.to = to;
		return this;
	}

	/**
	 * Erweitert einen von-zu zweig um die bestimmte bedingung
	 * 
	 * @param condition
	 * @return {@link StateMachineBuilder}
	 */
	public StateMachineBuilder<T> when(TransitionCondition condition) {
		this.transitionConditions.add(condition);
		return this;
	}

	private void addNewStateTransition() {
		// Nothing given before the first from() is recorded; a group without to() is stored with a
		// null target.
		if (from != null) {
			StateTransition<T> state = new StateTransition<T>(from, to, transitionConditions);
			this.stateTransitions.add(state);
			to = null;
			from = null;
			// A new list rather than clear(), because the stored transition keeps a reference to
			// the old one.
			transitionConditions = new ArrayList<TransitionCondition>();
		}
	}

	/**
	 * Koppelt mehrere Transitionen mit einem Or
	 * 
	 * @return {@link StateMachineBuilder}
	 */
	public StateMachineBuilder<T> or() {
		// Only returns the builder; conditions of one transition are already alternatives, and any
		// single fulfilled one triggers it.
		return this;
	}

	/**
	 * Koppelt mehrere Transitionen mit einem And
	 * 
	 * @return {@link StateMachineBuilder}
	 */
	public StateMachineBuilder<T> and() {
		// Only returns the builder; it does not change how conditions are combined.
		return this;
	}

	/**
	 * Beendet die BuilderChain und erstellt eine neue {@link StateMachine}
	 * 
	 * @return {@link StateMachine}
	 */
	public StateMachine<T> finished() {
		// Stores the last open group before building.
		addNewStateTransition();
		return new StateMachineImpl<T>(this.stateTransitions, this.startState);
	}
}
