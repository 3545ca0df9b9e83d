package de.zendero.core.util.filter.impl;

import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Filter that aborts the filter chain when the client disconnects
 * without sending any data. Otherwise the first byte read is pushed
 * back and the filter chain continues with the pushback stream.
 */
public class PingFilter
	implements ConnectionFilter {
	
	/* (non-Javadoc)
	 * @see de.zendero.core.util.filter.ConnectionFilter#doFilter(java.io.InputStream, java.io.OutputStream, de.zendero.core.util.filter.ConnectionParameters, de.zendero.core.util.filter.ConnectionFilterChain)
	 */
	public void doFilter(InputStream in, OutputStream out,
		ConnectionParameters params, ConnectionFilterChain chain)
		throws IOException {
		
		// The pushback buffer only has to hold the single byte read below.
		PushbackInputStream pin = new PushbackInputStream(in);
		
		// Reading one byte is what shows whether the client disconnected without sending anything.
		int firstByte = pin.read();
		
		if (firstByte < 0) {
			
			chain.abort(in, out, params);
			
		} else {
			// With the byte pushed back, later filters see the stream from its first byte.
			pin.unread(firstByte);
			chain.doFilter(pin, out, params);
		}
	}
	
}
