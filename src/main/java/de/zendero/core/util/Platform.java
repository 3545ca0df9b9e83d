/*
 * Declares runtime and device queries. getMemoryStrategy answers with one of the two constants
 * declared here, and both shown implementations return SYSTEM_HIGH_PERFORMANCE.
 */
package de.zendero.core.util;

public interface Platform {

	public static final int SYSTEM_HIGH_PERFORMANCE = 1;
	public static final int SYSTEM_LOW_MEMORY_CONSUMPTION = 2;

	public String getAppProperty( String propName );

	public void platformRequest( String url );

	public String getFileSeperator();

	public String getBrand();

	public String getModel();

	public String getOS();

	public String getHwCharacteristic();

	public String getBluetoothMac();

	public void waitSystemReady();

	public int getMemoryStrategy();

	public String getLocale();
}
