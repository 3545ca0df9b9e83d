/*
 * Connects to a server in the same JVM by looking it up by name and joining the two through two
 * pairs of piped streams. The server gets one end of each pipe through addConnection, and the
 * client keeps the other ends.
 */
package de.zendero.core.com.local;

import de.zendero.core.com.AbstractClient;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.DefaultConnection;
import de.zendero.core.util.net.URL;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Client for communication in locale vm between two threads.
 * 
 */
public class LocalClient extends AbstractClient {

	private final String serverName;

	public LocalClient(String url) {
		// Only the host part of the URL is kept, and it is the name the server was registered
		// under.
		URL parsedUrl = new URL(url);
		this.serverName = parsedUrl.getHost();
	}

	@Override
	protected Connection doConnect() throws IOException {
		// A null result means no server has registered under this name yet.
		LocalServer server = LocalRegistry.lookupServer(this.serverName);
		if (server == null) {
			throw new IOException("server not found: " + this.serverName);
		}
		// Client writes on clientOut arrive at serverIn, and server writes on serverOut arrive at
		// clientIn.
		PipedInputStream clientIn = new PipedInputStream();
		PipedOutputStream serverOut = new PipedOutputStream(clientIn);
		PipedInputStream serverIn = new PipedInputStream();
		PipedOutputStream clientOut = new PipedOutputStream(serverIn);
		// The server-side name gets a suffix, so host "echo" names it "echoClient".
		server.addConnection(new DefaultConnection(serverIn, serverOut, this.serverName + "Client"));
		return new DefaultConnection(clientIn, clientOut, this.serverName);
	}

}
