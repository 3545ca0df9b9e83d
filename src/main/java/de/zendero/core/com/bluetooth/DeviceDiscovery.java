package de.zendero.core.com.bluetooth;

import java.util.Vector;

/**
 * Interface for listing avaible devices 
 * @see DeviceDiscoveryFactory
 */
public interface DeviceDiscovery {
	
	
	/**
	 * Start the inquiry.
	 */
	public void inquirey();
	
	/**
	 * Returns the Devices found during <code>inquirey</code> method.
	 * @return Vector of the found devices
	 */
	public Vector getDevices();
	
}
