/*
 * Answers every Platform query with fixed values and reads no system state. getAppProperty always
 * returns null, platformRequest and waitSystemReady do nothing, and the device strings are
 * constants.
 */
package de.zendero.core.util;

public class CommonPlatform implements Platform {

	public String getAppProperty( String propName ) {
		return null;
	}

	public void platformRequest( String url ) {
	}

	public String getFileSeperator() {
		return "/";
	}

	public String getBrand() {
		return "zendero";
	}

	public String getModel() {
		return "testcase";
	}

	public String getOS() {
		return "bos";
	}
	
	public String getHwCharacteristic() {
		return "012345689";
	}

	public String getBluetoothMac() {
		return "012345689";
	}

	public void waitSystemReady() {
	}

	public int getMemoryStrategy() {
		return Platform.SYSTEM_HIGH_PERFORMANCE;
	}

	public String getLocale() {
		return "de";
	}

}
