/*
 * Runs an accept loop on its own thread. start calls initialize, then hands each connection from
 * acceptConnection to handleConnection: inline when one client is allowed, on a new thread
 * otherwise. handleConnection wraps the connection with the filters, records it in
 * openConnections, notifies listeners, arms an optional timeout and calls the
 * ClientRequestHandler. It then closes, unregisters and reports the connection. openConnections
 * also serves as the monitor: the loop waits on it while the client limit is reached, and
 * waitAndStop waits on it until the list is empty. A null connectionThread tells the loop to stop.
 */
package de.zendero.core.com;

import de.zendero.core.util.concurrent.AtomicBoolean;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.FilteredConnection;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.ConnectionListener;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.net.URL;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * server template class.<br/>
 * manages all request handling (incoming connections, filters, termination criterias)
 * setup and connection specific operations have to be implemented in subclasses.
 *
 */
public abstract class AbstractServer implements Server {

    protected static final String LOCALHOST = "localhost"; //$NON-NLS-1$

    private static final Logger log = Logger.getLogger(AbstractServer.class);

    private ClientRequestHandler clientRequestHandler;

    /**
     * list contains (@link #de.zendero.core.util.io.ConnectionListener)
     */
    private final Vector connectionListeners = new Vector();

    /**
     * list contains (@link #de.zendero.core.util.filter.ConnectionFilter)
     */
    private final Vector connectionFilters = new Vector();

    /**
     * list contains (@link #de.zendero.core.util.io.Connection)
     */
    private final Vector openConnections = new Vector();

    /**
     * A daemon timer shared by every connection's timeout task, so pending tasks do not keep the
     * process alive.
     */
    private final Timer timeoutTimer = new Timer(true);

    /**
     * The number of milliseconds before a handled connection is force-closed. Zero or a negative
     * value, including the default -1, disables it.
     */
    private long timeout = -1;

    private int priority = Thread.NORM_PRIORITY;

    /**
     * Non-null while the accept loop should keep running; stop and waitAndStop clear it, and
     * isRunning reads it.
     */
    private volatile Thread connectionThread = null;

    /**
     * The loop checks this limit after each hand-off. Any value above one also moves handling onto
     * separate threads.
     */
    private int maxNumberOfConcurrentConnectedClients = 1;

    /**
     * True from the start of start until the loop thread begins its first accept, so a second
     * start during initialization is rejected even before connectionThread is set.
     */
    private volatile boolean serverStartLocked = false;

    public void setTimeout (long timeout) {
        this.timeout = timeout;
    }

    public void setClientRequestHandler (ClientRequestHandler clientRequestHandler) {
        this.clientRequestHandler = clientRequestHandler;
    }

    public void setPriority (int priority) {
        this.priority = priority;
    }

    public boolean isRunning () {
        return this.connectionThread != null;
    }

    public String[] getAddressesOfConnectedClients () {
        // Copies the addresses while holding the list's monitor, so the array length matches the
        // entries read.
        synchronized (openConnections) {
            String[] addresses = new String[openConnections.size()];
            for (int i = 0; i < openConnections.size(); ++i) {
                addresses[i] = ((Connection) openConnections.elementAt(i)).getAddress();
            }
            return addresses;
        }
    }

    public void killAllOpenConnections () {
        synchronized (openConnections) {
            for (int i = 0; i < openConnections.size(); ++i) {
                ((Connection) openConnections.elementAt(i)).close();
            }
        }
    }

    public int getNumberOfConnectedClients () {
        return openConnections.size();
    }

    public int getMaxNumberOfConcurrentConnectedClients () {
        return maxNumberOfConcurrentConnectedClients;
    }

    public void setMaxNumberOfConcurrentConnectedClients (int maxNumberOfConcurrentConnectedClients) {
        // Values below one are rejected, so the loop can admit at least one client.
        if (maxNumberOfConcurrentConnectedClients < 1) {
            throw new IllegalArgumentException("maxNumberOfConcurrentConnectedClients must be positive");
        }

        this.maxNumberOfConcurrentConnectedClients = maxNumberOfConcurrentConnectedClients;

        // Wakes a loop that is blocked on the limit so that it re-checks against the new value.
        synchronized (openConnections) {
            openConnections.notifyAll();
        }
    }

    public void setEnableMultipleClients (boolean enableMultipleClients) {
        // Integer.MAX_VALUE in effect lifts the limit; false restores one client at a time,
        // handled on the loop thread.
        if (enableMultipleClients) {
            maxNumberOfConcurrentConnectedClients = Integer.MAX_VALUE;
        } else {
            maxNumberOfConcurrentConnectedClients = 1;
        }
    }

    public void addConnectionFilter (ConnectionFilter connectionFilter) {
        connectionFilters.addElement(connectionFilter);
    }

    public void addConnectionListener (ConnectionListener connectionListener) {
        connectionListeners.addElement(connectionListener);
    }

    private Connection getFileredConnection (Connection con) {
        return new FilteredConnection(con, connectionFilters, true);
    }

    public URL getServerUrl () {
        throw new RuntimeException("not implemented");
    }

    private boolean multipleConcurrentClientsEnabled () {
        return maxNumberOfConcurrentConnectedClients > 1;
    }

    public synchronized void start () throws IOException {
        // Fails while the loop is running or while an earlier start is still initializing.
        if (isRunning() || serverStartLocked) {
            throw new RuntimeException("server already started!"); //$NON-NLS-1$
        }
        serverStartLocked = true;
        try {
            // On failure the lock is released so that start can be retried, and no thread is
            // created.
            initialize();
        } catch (IOException | RuntimeException e) {
            serverStartLocked = false;
            throw e;
        }
        connectionThread = new Thread() {
            @Override
            public void run () {
                while (connectionThread != null) {
                    log.debug("waiting for connections..."); //$NON-NLS-1$
                    try {
                        // Cleared on each pass, which marks that initialization has finished and
                        // the loop is live.
                        serverStartLocked = false;
                        final Connection unfilteredConnection = acceptConnection();
                        // A stop takes effect only once acceptConnection returns or throws. A
                        // connection accepted after a stop is closed unhandled, and the loop ends.
                        if (connectionThread == null) {
                            unfilteredConnection.close();
                            log.warn("connection rejected, reason: server want to go down"); //$NON-NLS-1$
                            break;
                        }
                        log.debug("connection accepted!"); //$NON-NLS-1$
                        // Example: with a limit of 1 the connection is handled inline, so the next
                        // accept waits until that client is done. With a limit of 3, each client
                        // runs on its own thread at the configured priority.
                        if (multipleConcurrentClientsEnabled()) {
                            new Thread() {
                                {
                                    setPriority(priority);
                                }

                                @Override
                                public void run () {
                                    handleConnection(unfilteredConnection);
                                }
                            }.start();
                        } else {
                            handleConnection(unfilteredConnection);
                        }
                        synchronized (openConnections) {
                            // Blocks further accepts while the limit is reached; handleConnection
                            // and setMaxNumberOfConcurrentConnectedClients notify this monitor.
                            while (openConnections.size() >= maxNumberOfConcurrentConnectedClients) {
                                try {
                                    openConnections.wait();
                                } catch (InterruptedException e) {
                                    // interrupted -> condition is checked again
                                }
                            }
                        }
                    } catch (IOException e) {
                        // After a stop, an IOException is treated as shutdown and only logged at
                        // info level. Otherwise the loop logs it and keeps accepting.
                        if (connectionThread == null) {
                            //Server got stopped
                            log.info("server was stopped!");
                        } else {
                            log.error("error while accepting connection", e);
                        }
                    }
                }
            }
        };

        connectionThread.setPriority(priority);
        connectionThread.start();
    }

    private void handleConnection (Connection unfilteredConnection) {

        Connection connection = null;

        try {
            // If wrapping throws, connection stays null, and the catch and finally blocks pass
            // null to the listeners and to removeElement.
            connection = getFileredConnection(unfilteredConnection);
            openConnections.addElement(connection);
            fireConnectionOpened(connection);

            // handle timeouts
            final AtomicBoolean finished = new AtomicBoolean(false);
            // The timer task checks finished, which is set only after the handler returns
            // normally, and skips closing once it is set.
            handleTimeout(connection, finished);

            if (clientRequestHandler == null) {
                log.warn("no client request handler is set! request will not be handled!"); //$NON-NLS-1$
            } else {
                try {
                    clientRequestHandler.handleRequest(connection);
                } catch (OutOfMemoryError oome) {
                    log.error("client request resulted in memory overrun, address=" + connection.getAddress()); //$NON-NLS-1$
                }
            }

            finished.set(true);
        } catch (Exception e) {
            log.error("exception while handling client request", e);
            fireConnectionHandlingFailed(connection, e.getMessage());
        } finally {
            // The finally block runs on every path, so each accepted connection is closed, removed
            // and reported as closed here.
            if (connection != null) {
                log.debug("closing connection");
                connection.close();
            }

            synchronized (openConnections) {
                openConnections.removeElement(connection);
                // Wakes both the accept loop waiting on the client limit and waitAndStop waiting
                // for the list to empty.
                openConnections.notifyAll();
            }
            fireConnectionClosed(connection);
        }
    }

    private void handleTimeout (final Connection con, final AtomicBoolean finished) {
        // A non-positive timeout schedules nothing.
        if (timeout > 0) {
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run () {
                    if (!finished.get()) {
                        con.close();
                    }
                }
            }, timeout);
        }
    }

    public synchronized void stop () {
        // Only clears the flag. Open connections keep running, and the loop ends after its current
        // accept.
        connectionThread = null;
    }

    public synchronized void waitAndStop () {
        log.debug("waiting for server stop...");
        // Tells the loop to stop first, then waits until every open connection has finished and
        // been removed.
        connectionThread = null;
        synchronized (openConnections) {
            while (openConnections.size() > 0) {
                try {
                    openConnections.wait();
                } catch (InterruptedException e) {
                    // interrupted -> condition is checked again
                }
            }
        }
        stop();
        log.debug("server stopped now!");
    }

    private void fireConnectionOpened (Connection con) {
        // Listeners are called in the order they were added, on the thread that handles the
        // connection.
        if (connectionListeners != null) {
            for (int i = 0; i < connectionListeners.size(); ++i) {
                final ConnectionListener connectionListener = (ConnectionListener) connectionListeners.elementAt(i);
                connectionListener.openedConnection(con);
            }
        }
    }

    private void fireConnectionClosed (Connection con) {
        if (connectionListeners != null) {
            for (int i = 0; i < connectionListeners.size(); ++i) {
                final ConnectionListener connectionListener = (ConnectionListener) connectionListeners.elementAt(i);
                connectionListener.closedConnection(con);
            }
        }
    }

    private void fireConnectionHandlingFailed (Connection con, String error) {
        if (connectionListeners != null) {
            for (int i = 0; i < connectionListeners.size(); ++i) {
                final ConnectionListener connectionListener = (ConnectionListener) connectionListeners.elementAt(i);
                connectionListener.failedToHandleConnection(con, error);
            }
        }
    }

    /**
     * Accept Connection of a client.
     *
     * @return Connection
     * @throws IOException
     */
    protected abstract Connection acceptConnection () throws IOException;

    /**
     * perform server specific operations before the server is started.<br/>
     * this method should throw a {@link IOException} in case of errors to prevent server setup
     *
     * @throws IOException should always be thrown in case of errors to prevent server setup
     */
    protected abstract void initialize () throws IOException;
}
