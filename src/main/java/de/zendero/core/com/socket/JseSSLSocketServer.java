/*
 * Accepts TLS client connections using the JVM default SSLServerSocketFactory and wraps each
 * accepted socket as a Connection. initialize creates and binds the listening socket, and
 * acceptConnection uses it, so initialize must run first. stop closes the listener and clears it.
 * The bind address is null, meaning all interfaces, unless a specific host is given.
 */
package de.zendero.core.com.socket;

import de.zendero.core.com.AbstractServer;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.string.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * SSL socket server.
 */
public class JseSSLSocketServer extends AbstractServer {

    private static final Logger log = Logger.getLogger(JseSSLSocketServer.class);

    private ServerSocket serverSocket;

    private final int port;

    /**
     * A null address makes initialize bind with createServerSocket(port), which listens on all
     * local interfaces.
     */
    private final InetAddress address;

    public JseSSLSocketServer(final int port) {
        this.port = port;
        this.address = null;
    }

    public JseSSLSocketServer(final String address, final int port) {
        // For example, ("", 8443) gives null and binds all interfaces, ("localhost", 8443) binds
        // loopback only, and any other name is resolved here. A resolution failure is thrown as an
        // unchecked exception from the constructor.
        if (StringUtils.isEmpty(address) || address.equals("localhost")) {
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

    protected void initialize() throws IOException {
        ServerSocketFactory ssocketFactory = SSLServerSocketFactory.getDefault();
        if (address != null) {
            // The pending-connection backlog is fixed at 50 here, unlike JseSocketServer.
            serverSocket = ssocketFactory.createServerSocket(port, 50, address);
        } else {
            serverSocket = ssocketFactory.createServerSocket(port);
        }
    }

    protected Connection acceptConnection() throws IOException {
        // Blocks until a client connects. The TLS handshake does not happen here but on the first
        // read or write of the returned streams.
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
                    log.info("socket close failed");
                }
            }

            public String getAddress() {
                return socket.getInetAddress().getHostAddress();
            }

        };
    }

    /**
     * super.stop runs first, and then the listener is closed, which makes a thread blocked in
     * accept fail with a SocketException. Setting the field to null makes a second stop skip the
     * close.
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

}
