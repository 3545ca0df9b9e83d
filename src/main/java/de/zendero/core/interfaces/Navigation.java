package de.zendero.core.interfaces;

import de.zendero.core.data.Coordinate;
import de.zendero.core.data.messages.request.NavigationLocationRequest;
import de.zendero.core.data.messages.request.NavigationMapRequest;
import de.zendero.core.rpc.Remote;
import de.zendero.core.util.location.Address;

import java.util.Vector;

/**
 * Remote interface; NavigationClient refers to it by the string of its fully qualified name.
 */
public interface Navigation extends Remote{
    /**
     * Pushpin identifier strings. They are compile-time constants, so classes using them hold
     * copies of the values and must be recompiled if one changes. Use the values as they stand.
     */
    public static final String PUSHPIN_AMPELMANN = "ampelmann";
    public static final String PUSHPIN_AUDI = "audi_32x12";
    public static final String PUSHPIN_BLUE_PIN = "stecknadel_blau";
    public static final String PUSHPIN_BLUE_PIN_WITH_BUS = "stecknadel_blau_bus";
    public static final String PUSHPIN_CAR = "auto";
    public static final String PUSHPIN_DAIMLER = "mercedes_32x32";
    public static final String PUSHPIN_KEY = "Schluessel";
    public static final String PUSHPIN_PARKING = "148";
    public static final String PUSHPIN_RED_PIN = "stecknadel_rot";
    
	/**
	 * Finding the address to a location within the navigation system
	 * @param coordinates
	 * @return Address
	 */
	public Address getAddress(Coordinate coordinates);
	
	/**
	 * Finding coordinates to a specific location request
	 * @param searchRequest
	 * @return List of Coordinate
	 */
	public Vector getCoordinates(NavigationLocationRequest searchRequest);
	
	/**
	 * Finding location to an address within the navigation system
	 * @param address
	 * @return Coordinate
	 */
	public Coordinate getLocation(Address address);
	
	/**
	 * Creating a navigation map to the request 
	 * @param mapRequest
	 * @return the map as a byte array
	 */
	public byte[] getNavigationMap(NavigationMapRequest mapRequest);
	
	/**
	 * Finding positions to a specific location request
	 * @param searchRequest
	 * @return List of Position
	 */
	public Vector getPositions(NavigationLocationRequest searchRequest);
	
}
