/*
 * Server that publishes a JSR-82 serial-port service under a UUID and wraps each accepted stream
 * in a ConnectorConnection named by the remote device's address. The notifier is opened lazily by
 * initialize, acceptConnection or getServerUrl. close and stop drop it, so the next use reopens
 * it.
 */
package de.zendero.core.com.bluetooth;

import de.zendero.core.com.AbstractServer;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.ConnectorConnection;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.net.URL;

import java.io.IOException;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class JSR82BluetoothServer extends AbstractServer {

	private final static Logger log = Logger.getLogger(JSR82BluetoothServer.class);
	
	private static final String BLUETOOTH_PROTOCOL_START = "btspp://localhost:";

	private static final UUID BLUETOOTH_SERVICE_ID = new UUID("2D26618601FB47C28D9F10B8EC891363", false);

	private UUID uuid = BLUETOOTH_SERVICE_ID;

	private StreamConnectionNotifier server = null;
	
	public JSR82BluetoothServer() {
	}

	public JSR82BluetoothServer(String url) {
		this();
		log.debug("starting jsr82 server with id "+url);
		if (url.startsWith(BLUETOOTH_PROTOCOL_START)) {
			uuid = new UUID(url.substring(BLUETOOTH_PROTOCOL_START.length()), false);
		}
	}

	public void initialize() throws IOException {
		if (server == null) {
			server = (StreamConnectionNotifier)Connector.open(BLUETOOTH_PROTOCOL_START + uuid.toString());
		}
	}

	public Connection acceptConnection() throws IOException {
		if (server == null) {
			initialize();
		}
		// Blocks until a client connects; the trimmed remote address becomes the connection's
		// name.
		StreamConnection conn = server.acceptAndOpen();
		RemoteDevice remoteDevice = RemoteDevice.getRemoteDevice(conn);
		String remoteMAC = remoteDevice.getBluetoothAddress().trim();
		return new ConnectorConnection(conn, remoteMAC);
	}
	
	public void close() {
		try {
			if (server != null) {
				((javax.microedition.io.Connection) server).close();
				server = null;
			}
		} catch (IOException e) {
			log.error("IOException", e);
		}
	}

	public String getLocalMacAddress() {
		try {
			return JSR82Bluetooth.getLocalAddress();
		} catch (Exception ex) {
			log.error("", ex);
		}
		return null;
	}

	public URL getServerUrl() {
		try {
			initialize();
			LocalDevice ld = LocalDevice.getLocalDevice();
			// Takes the connection URL from the service record the local device holds for the open
			// notifier, in lower case. On IOException the result is null.
			return new URL(ld.getRecord(server).getConnectionURL(0, false).toLowerCase());
		} catch (IOException ex) {
			log.error("IOException", ex);
		}
		return null;
	}

	public synchronized void stop() {
		super.stop();
		close();
	}
	
	public String toString() {
		return uuid.toString();
	}
}
