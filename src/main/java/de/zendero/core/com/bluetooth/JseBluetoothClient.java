package de.zendero.core.com.bluetooth;

import de.zendero.core.com.AbstractClient;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.net.URL;
import de.zendero.io.socket.BluetoothSocket;
import de.zendero.io.socket.BluetoothSocketAddress;

import java.io.IOException;

/**
 * This is a Bluetooth client for jse plattforms.
 * 
 */
public class JseBluetoothClient extends AbstractClient {

	private int connectionChannel;
	private BluetoothSocketAddress connectionAddress;
	private long timeoutConnect = 0;
	private int device;
	private boolean io;
	
	public JseBluetoothClient(int hcidevice, boolean blockingIO) {
		device = hcidevice;
		io = blockingIO;
	}
	
	/**
	 * Creates a Bluetooth Client. Default uses Device 0.
	 */
	public JseBluetoothClient() {
		this(0);
	}

	public JseBluetoothClient(int hcidevice) {
		this(hcidevice, true);
	}
	
	public void initialize() throws IOException {
	}
	
	public void setConnectionAttributes(String bluetoothMAC, int channel) {
		setConnectionAttributes(new BluetoothSocketAddress(bluetoothMAC), channel);
	}
	
	public void setConnectionAttributes(BluetoothSocketAddress address, int channel) {
		connectionAddress = address;
		connectionChannel = channel;
	}
	
	public Connection doConnect() throws IOException {
		BluetoothSocket socket = new BluetoothSocket(device, io);

		// A timeout of zero or less connects on the calling thread and blocks until connect
		// returns. A failed or timed out connect closes the socket.
		try {
		if (timeoutConnect <= 0) {
			socket.connect(connectionAddress, connectionChannel);
		} else {
			// With a timeout, the connect runs on its own thread and the caller always sleeps the
			// full timeout, even if the connect finishes sooner.
			ConnectThread ct = new ConnectThread(socket);
			ct.start();
			try {
				Thread.sleep(timeoutConnect);
			} catch (InterruptedException e) {
				// continue with the checks below
			}
			// An interrupt ends the wait early and goes straight to these checks.
			if (ct.getE() != null) {
				// error during connect
				throw ct.getE();
			}
			// A connect still in progress after the wait counts as a timeout.
			if (ct.isRunning()) {
				// timeout during connect
				throw new IOException("timeout after "+timeoutConnect+" during socket connect");
			}
		}
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		
		// The connection URI is built from the lowercased remote MAC and the channel.
		String uri = new URL("btspp", socket.getRemoteMacAddress().getMacAddressString(null).toLowerCase(), connectionChannel).getUrl();
		return new JseBluetoothConnection(socket, uri);
	}

	public void setTimeoutConnect(long timeout) {
		timeoutConnect = timeout;
	}

	/**
	 * This thread runs a socket connect and sets a error when IOException happens.
	 */
	class ConnectThread extends Thread {
		private boolean running = false;
		private IOException e = null;
		private final BluetoothSocket socket;
		
		private ConnectThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		/**
		 * @see java.lang.Thread#run()
		 */
		public void run() {
			if (running) {
				return;
			}
			running = true;
			try {
				socket.connect(connectionAddress, connectionChannel);
			} catch (IOException ex) {
				e = ex;
			}
			running = false;
		}

		public IOException getE() {
			return e;
		}

		public boolean isRunning() {
			return running;
		}
	}
}
