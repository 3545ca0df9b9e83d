package de.zendero.core.util.state;

/**
 * Quelle eines Zustands, der von einer {@link StateMachine} verwaltet wird
 */
public interface StateSource<T extends Enum> {
	
	/**
	 * Null means not yet initialised; the state machine then uses its start state.
	 */
	T getCurrentState();

	Object getSource();

	/**
	 * Den Zustand nicht auf read-only setzen - Kontrolle der Statemachine ist nicht gegeben
	 * 
	 * @param newState
	 */
	void setCurrentState(T newState);
}
