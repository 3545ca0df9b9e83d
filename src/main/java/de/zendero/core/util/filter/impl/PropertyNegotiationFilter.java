/*
 * Carries one named string from the client to the server before the rest of the chain runs. The
 * client side writes its configured value, and the server side reads a string and stores it in the
 * connection parameters under its configured parameter name. So the client only uses value and the
 * server only uses parameterName.
 */
package de.zendero.core.util.filter.impl;

import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Negotiate a property using a client/ server scheme.
 *
 */
public class PropertyNegotiationFilter
	implements ConnectionFilter {
	
	private String parameterName;
	private String value;
	
	
	/**
	 * @param parameterName The parameterName to set.
	 */
	public void setParameterName(final String parameterName) {
		this.parameterName = parameterName;
	}
	
	
	/**
	 * @param value The value to set.
	 */
	public void setValue(final String value) {
		this.value = value;
	}
	
	
	/* (non-Javadoc)
	 * @see de.zendero.core.util.filter.ConnectionFilter#doFilter(java.io.InputStream, java.io.OutputStream, de.zendero.core.util.filter.ConnectionParameters, de.zendero.core.util.filter.ConnectionFilterChain)
	 */
	public void doFilter(final InputStream in, final OutputStream out,
		final ConnectionParameters params, final ConnectionFilterChain chain)
		throws IOException {
		
		// Both peers must run this filter at the same point in their chains, because the server's
		// read consumes exactly what the client's write produced; otherwise later filters would
		// see shifted bytes.
		if (params.isServerSide()) {
			
			final String value;
			value = StreamUtils.readString(in, 50);
			
			params.setParameter(this.parameterName, value);
			
		} else {
			StreamUtils.writeString(this.value, out);
		}
		
		// Both branches go on with the unchanged streams, so the negotiated string stays visible
		// to every later filter through params.
		chain.doFilter(in, out, params);
	}
	
}
