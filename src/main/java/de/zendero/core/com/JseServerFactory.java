/*
 * Builds a Server for a URL string by its scheme, for Bluetooth, plain socket, local and relay
 * listeners. ServerFactory.getInstance creates this class by reflection as its last fallback, and
 * the base constructor allows only one factory instance, so constructing a second one throws.
 */
package de.zendero.core.com;

import de.zendero.core.com.bluetooth.JSR82Bluetooth;
import de.zendero.core.com.bluetooth.JSR82BluetoothServer;
import de.zendero.core.com.bluetooth.JseBluetoothServer;
import de.zendero.core.com.local.LocalServer;
import de.zendero.core.com.socket.JseSocketServer;
import de.zendero.core.com.socket.RelayServer;
import de.zendero.core.util.net.URL;

/**
 * A factory for creating JseServer objects.
 */
public class JseServerFactory extends ServerFactory {

	/* (non-Javadoc)
	 * @see de.zendero.core.com.ServerFactory#createServer(java.lang.String)
	 */
	@Override
	public Server createServer(String string) {
		AbstractServer server;
		URL url = URL.parse(string);
		// Without JSR-82 the native server listens on the URL's port; the JSR-82 server takes no
		// arguments.
		if(string.startsWith("btspp:")) {
			if(!JSR82Bluetooth.checkImplementation()) {
				server = new JseBluetoothServer(url.getPort());
			} else
				server = new JSR82BluetoothServer();
		} else if(string.startsWith("socket:")) {
			server = new JseSocketServer(url.getHost(), url.getPort());
		} else if(string.startsWith("local:")) {
			server = new LocalServer(url.getHost());
		} else if(string.startsWith("brp:")) {
			server = new RelayServer(string);
		} else {
			// Schemes such as "ssl:" or "http:", which the client factory accepts, have no server
			// here and are rejected.
			throw new RuntimeException("no server exists that can handle the url "+string);
		}
		return server;
	}

}
