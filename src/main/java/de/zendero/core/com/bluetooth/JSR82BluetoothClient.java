package de.zendero.core.com.bluetooth;

import de.zendero.core.com.AbstractClient;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.ConnectorConnection;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.string.StringUtils;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Represents a BluetoothClient for jsr82 aware plattforms.
 * 
 */
public class JSR82BluetoothClient extends AbstractClient {

	private static final Logger log = Logger.getLogger(JSR82BluetoothClient.class);

	private String uri = null;
	
	public JSR82BluetoothClient(String url) {
		super();
		uri = StringUtils.replace(url.toUpperCase(), "BTSPP", "btspp");
	}

	public Connection doConnect() throws IOException {
		StreamConnection conn;
		try {
			log.info("Opening connection to "+uri);
			conn = (StreamConnection) Connector.open(uri);
		} catch (Exception e) {
			log.warn("Maybe lower case address is needed: "+e.getMessage());
			uri = uri.toLowerCase();
			log.info("Opening connection to "+uri);
			// If this second attempt fails too, the exception propagates to the caller.
			conn = (StreamConnection) Connector.open(uri);
		}
		log.info("Opened "+conn);
		return new ConnectorConnection(conn, uri);
	}

}
