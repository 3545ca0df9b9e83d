package de.zendero.core.util.state;

/**
 * Ein StateMachine-Objekt kann mehrere {@link StateSource}-Objekte verwalten. Es wird keine Storage-Engine genutzt um die
 * Informationen ablegen zu können. Dieses ist ein reines Interface für eine Statemachine in welche die user frei Zustände für
 * Transitionen eingeben können
 *
 * <p>Konzeptionell sind folgende Aspekte aufgegriffen worden: <ul> <li>Zustands Maschinen
 * {@link StateMachine}</li> <li>Zustands Kondition mit möglichem Übergang {@link StateTransition}</li> </ul>
 */
public interface StateMachine<T extends Enum> {

	/**
	 * Liefert einen Zustand anhand des Stateobjektes. Diese Funktion setzt implizit den letzten Zustand des States. Daher kann es
	 * situativ erforderlich werden den Zustand mit {@link #getCurrentStateReadOnly(StateSource)} anzufragen.
	 * 
	 * @param stateSource StateSource
	 * @return Zustand
	 */
	T getCurrentState(StateSource<T> stateSource);

	/**
	 * Liefert den aktuell aktiven Zustand, ohne ihn an der StateSource zu setzen.
	 * 
	 * @param stateSource StateSource
	 * @return Zustand
	 */
	T getCurrentStateReadOnly(StateSource<T> stateSource);

	/**
	 * Der Zustand wird von <code>currentState</code> auf <code>newState</code> wechseln. <code>newState</code> muss erreichbar
	 * sein
	 * 
	 * @param stateSource StateSource
	 * @param newState neuer Zustand
	 * @throws TransitionImpossibleException Übergang von <code>currentState</code> auf <code>newState</code> ist nicht möglich
	 */
	void setCurrentState(StateSource<T> stateSource, T newState);
}
