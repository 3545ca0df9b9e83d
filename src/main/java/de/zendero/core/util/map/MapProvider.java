package de.zendero.core.util.map;

import de.zendero.core.data.Coordinate;
import de.zendero.core.data.messages.request.NavigationLocationRequest;
import de.zendero.core.data.messages.request.NavigationMapRequest;
import de.zendero.core.util.location.Address;
import de.zendero.core.util.service.ServiceProvider;

import java.util.Vector;

/**
 * Klasse zum bereitstellen von Kartendaten
 *
 */
public abstract class MapProvider {

	/**
	 * The name of the system property containing an optional map provider class name.
	 */
	private static final String PROVIDER_PROPERTY = "de.zendero.core.util.map.MapProvider";

	/**
	 * The preferred map provider to be used
	 */
	private static MapProvider MAP_PROVIDER = null;

	/**
	 * Statischen Konstrutor, Instanz laden
	 */
	static {
		// Runs once when the class loads and is not repeated, so later changes to the property
		// named by PROVIDER_PROPERTY do not change the instance held here.
		MAP_PROVIDER = (MapProvider) ServiceProvider.locateServiceProvider(PROVIDER_PROPERTY, MapProvider.class);
	}

	/**
	 * Liefert die beim Laden der Klasse ermittelte MapProvider-Instanz.
	 * 
	 * @return Der geladene MapProvider.
	 */
	public static MapProvider getInstance() {
		// Returns the same object on every call, whatever the static lookup produced.
		return MAP_PROVIDER;
	}

	/**
	 * Liefert eine Karte des Umkreises
	 */
	public abstract byte[] getMap(NavigationMapRequest request);

	/**
	 * Liefert einen Vector mit Koordinaten des in der Adresse angegeben Ortes
	 */
	public abstract Vector getCoordinates(NavigationLocationRequest loc);

	/**
	 * Liefert den Ort mit Adresse um die angegeben Koordinaten
	 */
	public abstract Address getAddress(Coordinate c);

	/**
	 * Liefert einen Vektor mit den genauen Pixelkoordinaten der Ziele
	 * innerhalb der Karte mit den selben Index
	 */
	public abstract Vector getPositions(NavigationLocationRequest loc);

	/**
	 * Liefert die Koordinate einer Adresse
	 */
	public abstract Coordinate getLocation(Address loc);

}
