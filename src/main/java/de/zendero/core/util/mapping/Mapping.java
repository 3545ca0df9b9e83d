package de.zendero.core.util.mapping;

/**
 * Ein Mapping überführt Texte anhand vorgegebener Regeln. Zusätzlich kann diese Regeln
 * zurückgegeben werden.
 *
 */
public interface Mapping {

	/**
	 * Wandelt eine Eingabe basierend auf implementierter Regeln um und liefert diese zurück.
	 * @param toBeMapped zu mappende Eingabe
	 */
	public abstract String map(String toBeMapped);
	
	/**
	 * Liefert das zurückzumappende Mapping.
	 */
	public abstract Mapping getReversedMapping();
	
}
