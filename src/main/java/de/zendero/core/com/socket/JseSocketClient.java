/*
 * Connects a plain TCP socket to a host and port, given directly or parsed from a URL string, and
 * exposes it as a Connection. createSocket is the hook subclasses override to supply another
 * socket type, while doConnect applies the read timeout and builds the wrapper.
 */
package de.zendero.core.com.socket;

import de.zendero.core.com.AbstractClient;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.net.URL;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class JseSocketClient extends AbstractClient {

	private static final Logger log = Logger.getLogger(JseSocketClient.class);

	/**
	 * Protected so that subclasses such as JseSSLSocketClient can open their own sockets to the
	 * same endpoint.
	 */
	protected final String host;

	protected final int port;

	public JseSocketClient(final String host, final int port) {
		this.host = host;
		this.port = port;
	}

	public JseSocketClient(final String url) {
		final URL o = new URL(url); 
		this.host = o.getHost();
		this.port = o.getPort();
	}

	protected Socket createSocket() throws IOException {
		try {
			// Any failure, including an unknown host, is rethrown as an IOException that names
			// host:port.
			return new Socket(host, port);
		} catch (final Exception f) {
			throw new IOException("Socket refused connection on " + host + ":"
					+ port);
		}
	}

	protected Connection doConnect() throws IOException {
		final Socket socket = createSocket();

		// The long timeout from getTimeout is narrowed to int. Zero or a negative value leaves the
		// socket without a read timeout.
		final int timeout = (int) getTimeout();
		if (timeout > 0) {
			socket.setSoTimeout(timeout);
		}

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
					log.warn("failed to close socket", e);
				}
			}

			public String getAddress() {
				return "socket://" + host + ":" + port;
			}

		};
	}

}
