/*
 * Reads the MAC address of a numbered local adapter through BluetoothSocket and returns it
 * lower-cased. An address the socket layer reports as invalid, for example when no adapter exists,
 * becomes a SystemUnsupportedException.
 */
package de.zendero.core.com.bluetooth;

import de.zendero.core.com.HardwareInfo;
import de.zendero.io.socket.BluetoothSocket;
import de.zendero.io.socket.BluetoothSocketAddress;
import de.zendero.io.utils.SystemUnsupportedException;

import java.io.IOException;

/**
 * Reads the local bluetooth MAC address.
 * 
 */
public class JseBluetoothInfo extends HardwareInfo {

	public static String getLocalAddress(int hci_device) throws IOException, SystemUnsupportedException {
		BluetoothSocketAddress adr = BluetoothSocket.getLocalMacAddress(hci_device);
		if (!adr.isValid()) {
			throw new SystemUnsupportedException("No Bluetooth device found.");
		}
		return adr.getMacAddressString(null).toLowerCase();
	}

}
