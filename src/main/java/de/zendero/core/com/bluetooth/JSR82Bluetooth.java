/*
 * Detects once whether the JSR-82 LocalDevice class can be loaded and caches the answer in two
 * static flags. It reads the local adapter address in lower case, returning null when JSR-82 is
 * absent.
 */
package de.zendero.core.com.bluetooth;

import javax.bluetooth.LocalDevice;

public class JSR82Bluetooth {

	private static boolean checked = false;
	private static boolean jsr82 = false;
	
	public static boolean checkImplementation() {
		if (checked) {
			return jsr82;
		}
		checked = true;
		try {
			Class.forName("javax.bluetooth.LocalDevice");
			jsr82 = true;
			return jsr82;
		}
		catch (ClassNotFoundException e) {
			jsr82 = false;
			return jsr82;
		}
	}
	
	public static String getLocalAddress() throws Exception {
		if (checkImplementation()) {
			LocalDevice ld = LocalDevice.getLocalDevice();
			String adr = ld.getBluetoothAddress();
			return adr.toLowerCase();
		}
		return null;
	}
	
}
