package de.zendero.core.com;

import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.io.ConnectionListener;
import de.zendero.core.util.net.URL;

import java.io.IOException;

/**
 * <p>
 * The Interface Server is the server interface for a network server.
 * The server sends new connection to client request handlers if a
 * client commes up and connects to the server.
 * 
 */
public interface Server {
	
	/**
	 * Add connection listener.
	 * 
	 * @param con the connection listener
	 */
	void addConnectionListener(ConnectionListener con);
	
	/**
	 * Adds the connection filter.
	 * 
	 * @param filter
	 *            the connection filter
	 */
	void addConnectionFilter(ConnectionFilter filter);
	
	/**
	 * Sets the client request handler.
	 * 
	 * @param handler
	 *            the new client request handler
	 */
	void setClientRequestHandler(ClientRequestHandler handler);
	
	/**
	 * Start the server.
	 * if this is called, the server status changes into running mode.
	 * but also waiting mode, because this method blocks as long as
	 * the server is working.  
	 * 
	 * @throws IOException if it was not possible to start up the server
	 */
	void start() throws IOException;
	
	/**
	 * Return if the server is running or not.
	 * 
	 * @return true, if it is running
	 */
	boolean isRunning();
	
	/**
	 * stop the server.
	 * if this is called, the server ressources are released and the
	 * server is closed.
	 */
	void stop();
	
	/**
	 * Set the timeout for networks sockets.
	 * 
	 * @param millies the new timeout in ms
	 */
	void setTimeout(long millies);
	
	/**
	 * Sets the priority of the server thread
	 * 
	 * @param priority the new priority
	 */
	void setPriority(int priority);
	
	/**
	 * Sets the maximum number of client connections.
	 * after this count is reached, the handling of all services
	 * will be blocked, until one connection is properly disconnected.
	 * 
	 * @param cnt number of connections
	 */
	void setMaxNumberOfConcurrentConnectedClients(int cnt);
	
	/**
	 * return the number of the connected clients.
	 * 
	 * @return the number of connected clients
	 */
	int getNumberOfConnectedClients();
	
	/**
	 * kill all open connections and wait until the server is stopped.
	 */
	void waitAndStop();
	
	/**
	 * kill all open connections. but doesn't stop the server.
	 */
	void killAllOpenConnections();
	
	/**
	 * Gets the server url.
	 * 
	 * @return the server url
	 */
	URL getServerUrl();
	
	/**
	 * Gets the addresses of open connections.
	 * 
	 * @return the addresses of open connections
	 */
	String[] getAddressesOfConnectedClients();
	
	/**
	 * Sets the enable multiple clients flag.
	 * 
	 * @param enable
	 *            set to true, if multiple connections from the same host are allowed otherwise set
	 *            to false.
	 */
	void setEnableMultipleClients(boolean enable);
	
}
