/*
 * Queues connections handed in by clients and gives them out one at a time, oldest first.
 * initialize() must run before clients connect, because it registers the server under its name so
 * lookups can find it. acceptConnection blocks until addConnection has queued something.
 */
package de.zendero.core.com.local;

import de.zendero.core.com.AbstractServer;
import de.zendero.core.util.io.Connection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Server implementation for locale vm communication 
 * between two threads.
 * 
 */
public class LocalServer extends AbstractServer {

	/**
	 * Shared between the accepting thread and client threads, and always locked after lock, never
	 * before it.
	 */
	private final List incomingConnections;
	private final Object lock;
	private final String name;
	
	public LocalServer(String name) {
		this.incomingConnections = new ArrayList();
		this.lock = new Object();
		this.name = name;
	}

	@Override
	protected void initialize() throws IOException {
		LocalRegistry.registerServer(this.name, this);
	}
	
	@Override
	protected Connection acceptConnection() throws IOException {
		try {
			// Fast path: a queued connection is returned without waiting.
			synchronized (this.lock) {
				synchronized (this.incomingConnections) {
					if (this.incomingConnections.size() > 0) {
						return (Connection)this.incomingConnections.remove(0);
					}
				}
				// The loop re-checks the queue after each wakeup, and wait() releases lock so
				// addConnection can get in.
				while (this.incomingConnections.isEmpty()) {
					this.lock.wait();
				}
				synchronized (this.incomingConnections) {
					if (this.incomingConnections.size() > 0) {
						return (Connection)this.incomingConnections.remove(0);						
					} else {
						// Not expected, as the loop above waits until a connection is queued.
						throw new RuntimeException("expected an available connection");
					}
				}				
			}
		} catch (InterruptedException e) {
			// An interrupt during the wait is reported to callers as an IOException.
			throw new IOException("server was interupted!");
		}
	}
	
	/**
	 * Adds an incoming connection to this server.
	 * @param connection connection
	 */
	public void addConnection(Connection connection) {
		// Takes both monitors in the same order as acceptConnection, then wakes one waiter because
		// exactly one connection was added.
		synchronized (this.lock) {
			synchronized (this.incomingConnections) {
				this.incomingConnections.add(connection);				
			}
			this.lock.notify();
		}
	}

}
