/*
 * Listens on a TCP port (6789 unless setPort is called before start) and serves accepted clients
 * one at a time on a single background thread. For each socket it wraps the streams in a character
 * stream connection and hands that connection to every registered handler. Only then does it call
 * each handler's handleSocketConnection, in list order, and it closes the socket once all of them
 * return. A handler exception is logged and the remaining handlers still run. stop clears the
 * started flag and closes the server socket, which makes the blocked accept throw so the loop
 * exits.
 */
package de.zendero.core.util.net;

import de.zendero.core.util.activity.Startable;
import de.zendero.core.util.activity.Stoppable;
import de.zendero.core.util.excp.BaseRuntimeException;
import de.zendero.core.util.io.CharacterStreamConnection;
import de.zendero.core.util.io.DefaultCharacterStreamConnection;
import de.zendero.core.util.log.Logger;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The Acceptor awaits incoming connection request and executes
 * the registered Handlers to process the I/O.
 *
 */
public class SocketAcceptor implements Startable, Stoppable {

    private final static Logger log = Logger.getLogger(SocketAcceptor.class);
    private int port = 6789;
    /**
     * Volatile so the accept thread sees the false written by stop.
     */
    private volatile boolean started = false;
    private ServerSocket serverSocket = null;
    /**
     * Elements are cast to SocketConnectionHandler when a client connects, so only that type may
     * be added.
     */
    private List /* SocketConnectionHandler */ handlers = new ArrayList();

    /**
     * Creates the SocketAcceptor.
     */
    public SocketAcceptor() {
    }

    /**
     * Adds a <code>SocketConnectionHandler</code>.
     *
     * @param h the handler to add
     */
    public void addSocketConnectionHandler(SocketConnectionHandler h) {
        this.handlers.add(h);
    }

    /**
     * Sets the whole list of the <code>SocketConnectionHandler</code>s.
     *
     * @param list the list of handlers
     */
    public void setSocketConnectionHandlers(List list) {
        // The caller's list object itself is kept, so later changes to it are seen on the next
        // connection.
        this.handlers = list;
    }

    /**
     * Sets the port number.
     *
     * @param p the port number
     */
    public void setPort(int p) {
        this.port = p;
    }

    private void notifyHandlers(Socket socket) {
        log.debug("notify handlers: " + this.handlers);
        CharacterStreamConnection con = null;
        try {
            // If opening the streams fails, con stays null and the handlers are still notified
            // with null.
            con = new DefaultCharacterStreamConnection(socket.getInputStream(), socket.getOutputStream());
        } catch (java.io.IOException ioe) {
            log.warn("failed to open connection to client", ioe);
        }
        // Two passes: every handler receives the connection before any handler starts processing
        // it.
        for (int i=0; i<this.handlers.size(); i++) {
            SocketConnectionHandler h = (SocketConnectionHandler)this.handlers.get(i);
            try {
                h.setCurrentSocketConnection(con);
            } catch (Exception e) {
                log.warn("error while in connection handler", e);
            }
        }
        for (int i=0; i<this.handlers.size(); i++) {
            SocketConnectionHandler h = (SocketConnectionHandler)this.handlers.get(i);
            try {
                h.handleSocketConnection();
            } catch (Exception e) {
                log.warn("error while in connection handler", e);
            }
        }
    }

    /**
     * Starts the socket acceptor.
     */
    public void start() {
        // The check-and-set under the lock makes a second start call return without opening
        // another server socket.
        synchronized (this) {
            if (this.started) return;
            this.started = true;
        }
        log.info("starting server socket on port " + this.port);
        try {
            this.serverSocket = new ServerSocket(this.port);
        } catch (java.io.IOException ioe) {
            throw new BaseRuntimeException("failed to open server socket", ioe);
        }
        new Thread() {
            public void run() {
                while (true) {
                    Socket socket = null;
                    try {
                        socket = serverSocket.accept();
                        // A 3000 ms read timeout makes reads from a silent client throw instead of
                        // blocking the only accept thread.
                        socket.setSoTimeout(3000);
                        notifyHandlers(socket);
                    } catch (java.io.IOException ioe) {
                        // Closing the server socket in stop makes accept throw; the cleared flag
                        // tells that shutdown apart from a per-client error, which only gets
                        // logged.
                        if (started) {
                            log.warn("error while handling socket", ioe);
                        } else {
                            log.info("thread stopped");
                            break;
                        }
                    } finally {
                        try {
                            // The acceptor owns the socket, so handlers must be finished with the
                            // connection when handleSocketConnection returns.
                            if (socket != null) socket.close();
                        } catch (java.io.IOException ioe2) {}
                    }
                }
            }
        } .start();
    }

    /**
     * Stops the acceptor.
     */
    public void stop() {
        synchronized (this) {
            // Cleared before closing so the accept thread, woken by the close, already sees false
            // and exits.
            this.started = false;
            try {
                if (this.serverSocket != null) this.serverSocket.close();
            } catch (java.io.IOException ioe) {}
            this.serverSocket = null;
        }
    }

}
