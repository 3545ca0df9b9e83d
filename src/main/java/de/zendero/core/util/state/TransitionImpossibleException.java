/*
 * Unchecked, so setCurrentState can throw it without a throws clause; it keeps the rejected pair
 * of states and names both in its message.
 */
package de.zendero.core.util.state;

/**
 * Wird geworfen, wenn ein Zustandsuebergang nicht moeglich ist
 */
public class TransitionImpossibleException extends RuntimeException {

	private Enum from;
	private Enum to;

	public TransitionImpossibleException(Enum from, Enum to) {
		super("transition from "+from+" to "+to+" is not possible!");
		this.from = from;
		this.to = to;
	}

	public Enum getFrom() {
		return from;
	}

	public Enum getTo() {
		return to;
	}
}
