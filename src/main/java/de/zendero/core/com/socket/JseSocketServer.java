/*
 * Plain TCP listener that is set up from constructor arguments or from a Configuration's "address"
 * and "port" keys, with port 2000 and all interfaces as defaults. initialize binds a ServerSocket
 * whose backlog is the maximum client count, acceptConnection wraps each accepted socket as a
 * Connection, and stop closes and clears the listener. getServerUrl and toString describe the
 * bound endpoint.
 */
package de.zendero.core.com.socket;

import de.zendero.core.com.AbstractServer;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.net.URL;
import de.zendero.core.util.string.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Plain socket server.
 */
public class JseSocketServer extends AbstractServer implements Configurable {

	private static final Logger log = Logger.getLogger(JseSocketServer.class);

	private ServerSocket serverSocket;

	/**
	 * Used by the no-argument constructor, and kept by configure when no "port" key is given.
	 */
	private int port = 2000;

	private InetAddress address;

	public JseSocketServer() {
	}

	public JseSocketServer(final int port) {
		this.address = null;
		this.port = port;
	}

	public JseSocketServer(final String address, final int port) {
		initWithAddressAndPort(address, port);
	}

	private void initWithAddressAndPort(final String address, final int port) {
		// A null or empty address gives null, which binds all interfaces. "localhost" resolves to
		// loopback, and any other name is resolved, with failure thrown unchecked.
		if (address == null || StringUtils.isEmpty(address)
				|| address.equals("localhost")) {
			if ("localhost".equals(address)) {
				try {
					this.address = InetAddress.getByName("localhost");
				} catch (final UnknownHostException e) {
					throw new RuntimeException("unknown localhost");
				}
			} else {
				this.address = null;
			}
		} else {
			try {
				this.address = InetAddress.getByName(address);
			} catch (final UnknownHostException e) {
				throw new RuntimeException("unknown address: " + address);
			}
		}
		this.port = port;
	}

	public void configure(final Configuration conf)
			throws ConfigurationException {
		final String address = conf.getString("address", null);
		// A missing "address" key yields null, so configure switches to all interfaces even if a
		// constructor had set a specific address.
		final int port = conf.getInt("port", this.port);

		initWithAddressAndPort(address, port);
	}

	public URL getServerUrl() {
		// With a null address and port 2000 this gives a URL with scheme "socket", an empty host
		// and port 2000. Otherwise getHostName may do a reverse DNS lookup.
		return new URL("socket", address == null ? ""
				: address.getHostName(), port);
	}

	protected void initialize() throws IOException {
		if (address != null) {
			// The backlog limits how many connections can wait unaccepted. It does not cap how
			// many are accepted over time.
			serverSocket = new ServerSocket(port,
				getMaxNumberOfConcurrentConnectedClients(), address);
		} else {
			serverSocket = new ServerSocket(port,
				getMaxNumberOfConcurrentConnectedClients());
		}
	}

	protected Connection acceptConnection() throws IOException {
		final Socket socket = serverSocket.accept();

		return new Connection() {

			public InputStream getInputStream() throws IOException {
				return socket.getInputStream();
			}

			public OutputStream getOutputStream() throws IOException {
				return socket.getOutputStream();
			}

			public void close() {
				try {
					socket.close();
				} catch (final IOException e) {
					log.warn("socket close failed");
				}
			}

			public String getAddress() {
				return socket.getInetAddress().getHostAddress();
			}

		};
	}

	/**
	 * Same order as the SSL server: super.stop, then close the listener to unblock accept, then
	 * clear the field so a repeat stop does nothing.
	 */
	public synchronized void stop() {
		super.stop();
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (final IOException e) {
			log.warn("server socket close failed");
		}
		serverSocket = null;
	}

	public String toString() {
		// Prints "localhost:" plus the port when bound to all interfaces, even though it listens
		// beyond loopback. With a specific address it prints the InetAddress form, which has no
		// port.
		return address == null ? "localhost" + ":" + port : address.toString();
	}
}
