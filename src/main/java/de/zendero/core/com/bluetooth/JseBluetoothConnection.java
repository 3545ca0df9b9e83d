package de.zendero.core.com.bluetooth;

import de.zendero.core.util.io.Connection;
import de.zendero.io.socket.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Connection over a connected native Bluetooth socket; closing it closes the socket.
 */
class JseBluetoothConnection implements Connection {

	private final BluetoothSocket socket;
	private final String address;

	JseBluetoothConnection(BluetoothSocket socket, String address) {
		this.socket = socket;
		this.address = address;
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// nothing left to do, the socket is gone either way
		}
	}

	public String getAddress() {
		return address;
	}
}
