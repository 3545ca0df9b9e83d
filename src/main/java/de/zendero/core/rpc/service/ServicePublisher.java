/*
 * Publishes a list of service implementations over a Server. The setters only collect
 * configuration. start pushes the timeout, the client limit and the connection filters onto the
 * server, installs an RpcServer over the services as the request handler, then starts the server.
 * A server must be set before start, either by URL through ServerFactory or directly; both server
 * setters write one field, so the later call wins.
 */
package de.zendero.core.rpc.service;

import de.zendero.core.com.Server;
import de.zendero.core.com.ServerFactory;
import de.zendero.core.rpc.RpcServer;
import de.zendero.core.util.excp.BaseRuntimeException;
import de.zendero.core.util.filter.ConnectionFilter;

import java.io.IOException;
import java.util.List;

public class ServicePublisher {

	private Server server;
	private List services;
	private List connectionFilters;
	/**
	 * Copied into the server only during start, so changing it afterwards does not reach the
	 * server.
	 */
	private long timeout = -1;
	private int maxNumberOfConcurrentConnectedClients = 1;

	public void setServerUrl( String url ) {
		this.server = ServerFactory.getInstance().createServer( url );
	}

	public void setServer( Server server ) {
		this.server = server;
	}

	public void setServices( List controllers ) {
		this.services = controllers;
	}

	public void setConnectionFilters( List connectionFilters ) {
		this.connectionFilters = connectionFilters;
	}

	public void setTimeout( long timeout ) {
		this.timeout = timeout;
	}

	public void setMaxNumberOfConcurrentConnectedClients( int i ) {
		this.maxNumberOfConcurrentConnectedClients = i;
	}

	public void start() {
		if( server == null ) throw new RuntimeException( "no server instance is defined!" );
		server.setTimeout( this.timeout );
		server.setMaxNumberOfConcurrentConnectedClients( this.maxNumberOfConcurrentConnectedClients );
		if( connectionFilters != null ) {
			for( int i = 0; i < connectionFilters.size(); i++ ) {
				// Each list element must be a ConnectionFilter, or the cast fails with
				// ClassCastException before the server is started.
				ConnectionFilter connectionFilter = (ConnectionFilter) connectionFilters.get( i );
				server.addConnectionFilter( connectionFilter );
			}
		}
		RpcServer rpcServer = new RpcServer();
		rpcServer.setImplementations( services );
		server.setClientRequestHandler( rpcServer );
		try {
			server.start();
		} catch( IOException e ) {
			throw new BaseRuntimeException( "failed to start server", e );
		}
	}


	public void stop() {
		if( server != null ) server.stop();		
	}

}
