/*
 * Reports Bluetooth availability as a DeviceDriver; start and stop do nothing. Availability comes
 * from getDeviceStatus, which uses the JSR-82 local address when that API is present and otherwise
 * the JSE address of adapter 0. Any exception while reading the address yields a not-running
 * status instead of propagating.
 */
package de.zendero.core.com.bluetooth;

import de.zendero.core.util.device.Device;
import de.zendero.core.util.device.DeviceDriver;
import de.zendero.core.util.device.DeviceException;
import de.zendero.core.util.device.DeviceStatus;

/**
 * Device driver for Bluetooth.
 * 
 */
public class JseBluetoothDriver implements DeviceDriver {

	/**
	 * @see de.zendero.core.util.device.DeviceDriver#getDevice()
	 */
	public Device getDevice() {
		return Device.BLUETOOTH;
	}

	/**
	 * @see de.zendero.core.util.device.DeviceDriver#isDeviceAvailable()
	 */
	public boolean isDeviceAvailable() {
		return getDeviceStatus().isRunning();
	}

	/**
	 * @see de.zendero.core.util.device.DeviceDriver#start()
	 */
	public void start() throws DeviceException {
	}

	/**
	 * @see de.zendero.core.util.device.DeviceDriver#stop()
	 */
	public void stop() throws DeviceException {
	}

	/**
	 * @see de.zendero.core.util.device.DeviceDriver#getDeviceStatus()
	 */
	public DeviceStatus getDeviceStatus() {
		// The JSR-82 check is cached, so only the first call pays for the class lookup.
		if (JSR82Bluetooth.checkImplementation()) {
			try {
				return new DeviceStatus(true, JSR82Bluetooth.getLocalAddress());
			} catch (Exception e) {
				return new DeviceStatus(false);
			}
		} else {
			try {
				return new DeviceStatus(true, JseBluetoothInfo.getLocalAddress(0));
			} catch (Exception e) {
				return new DeviceStatus(false);
			}
		}
	}

}
