package de.zendero.core.com.bluetooth;

import de.zendero.core.com.AbstractClient;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.DefaultConnection;
import de.zendero.core.util.net.URL;

import java.io.IOException;

/**
 * A Bluetooth client implementation for Android.
 */
public class AndroidBluetoothClient extends AbstractClient {

	/** The address. */
	private String address;

	/** The port. */
	private int port;

	/**
	 * Creates a new client with an URL-Object.
	 * 
	 * @param str the URL
	 */
	public AndroidBluetoothClient(String str) {
		URL url = URL.parse(str);
		this.address = url.getHost();
		this.port = url.getPort();
	}
	
	/**
	 * Sets the connection attributes.
	 * 
	 * @param host the hostname
	 * @param port the port
	 */
	public AndroidBluetoothClient(String host, int port) {
		this.address = host;
		this.port = port;
	}
	
    /* (non-Javadoc)
	 * @see de.zendero.core.com.AbstractClient#doConnect()
	 */
    @Override
    protected Connection doConnect() throws IOException {
    	// A new socket is created on every connect. Its constructor throws IOException when the
    	// device supports none of the socket variants.
    	AndroidBluetoothSocket socket = new AndroidBluetoothSocket(address, port);
		try {
			socket.connect();
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		try {
			// Closing the connection closes the stream wrapper first, then the Bluetooth socket.
			return new DefaultConnection(socket.getInputStream(), socket.getOutputStream(), address) {
				@Override
				public synchronized void close() {
					super.close();
					socket.close();
				}
			};
		} catch (Exception e) {
			// Failures while fetching the streams are rethrown as IOException with only the
			// message kept.
			socket.close();
			throw new IOException("failed to open bluetooth connection: " + e.getMessage());
		}
    }

}
