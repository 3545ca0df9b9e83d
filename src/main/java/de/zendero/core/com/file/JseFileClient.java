/*
 * Opens one file path as both the read side and the write side of a connection, so everything for
 * this client goes through that single file.
 */
package de.zendero.core.com.file;

import de.zendero.core.com.AbstractClient;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.DefaultConnection;
import de.zendero.core.util.io.StreamUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Client for communication over a file.
 * 
 */
public class JseFileClient extends AbstractClient {

	private final String file;

	public JseFileClient(String file) {
		this.file = file;
	}

	@Override
	protected Connection doConnect() throws IOException {
		// A missing or unreadable file fails here, before any output stream exists.
		FileInputStream in = new FileInputStream(file);
		FileOutputStream out;
		// If the output stream cannot be opened, the input stream already opened is closed before
		// the exception is rethrown, so no handle is left open.
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			StreamUtils.closeConnection(in);
			throw e;
		}
		return new DefaultConnection(in, out, file);
	}

}
