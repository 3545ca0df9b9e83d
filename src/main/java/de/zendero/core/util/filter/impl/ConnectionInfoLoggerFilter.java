/*
 * Builds a single info log line from whichever connection parameters are already set (remote DN,
 * remote address, authenticated object), then hands the unchanged streams and parameters to the
 * rest of the chain. It reads nothing from the streams, so it can sit anywhere in the chain;
 * values appear only if earlier filters have filled them in.
 */
package de.zendero.core.util.filter.impl;

import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 
 * This filter just logs some session infos.
 */
public class ConnectionInfoLoggerFilter implements ConnectionFilter {
	//--------------------------------------------------------------------------
	// FIELDS
	//--------------------------------------------------------------------------

	private static final Logger log = Logger.getLogger(ConnectionInfoLoggerFilter.class);

//--------------------------------------------------------------------------
// METHODS
//--------------------------------------------------------------------------
	/**	
	 * implements ConnectionFilter
	 * @see de.zendero.core.util.filter.ConnectionFilter#doFilter(java.io.InputStream, java.io.OutputStream, ConnectionParameters, ConnectionFilterChain)
	 */
	public void doFilter(
		InputStream in,
		OutputStream out,
		ConnectionParameters params,
		ConnectionFilterChain chain)
		throws IOException {
		StringBuffer infos = new StringBuffer("Connection information:");
		if (params.getRemoteDn() != null) {
			infos.append("\tRemote dn: ");
			infos.append(params.getRemoteDn());
		}
		if (params.getRemoteAddress() != null) {
			infos.append("\tRemote address: ");
			infos.append(params.getRemoteAddress());
		}
		// The object is appended through its toString, with no space after the label.
		if (params.getAuthenticatedObject() != null) {
			infos.append("\tAuthenticated object:");
			infos.append(params.getAuthenticatedObject());
		}
		
		log.info(infos.toString());
		
		// Runs only after logging, so an exception from later filters propagates without being
		// logged here.
		chain.doFilter(in, out, params);
	}
}
