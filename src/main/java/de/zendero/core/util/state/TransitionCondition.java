package de.zendero.core.util.state;

/**
 * Bedingung fuer einen Zustandsuebergang.
 */

public interface TransitionCondition {
	
	/**
	 * A true result triggers the transition; it is evaluated every time the state is read.
	 */
	boolean isTransitionConditionFullfilled(StateSource state);
}
