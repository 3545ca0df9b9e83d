package de.zendero.core.util.filter.impl;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Filter allowing to limit the number of bytes which are send between the server and
 * the client. To define individual limits for server-to-client and client-to-server
 * traffic, set the properties inputLimit and outputLimit.
 */
public class LimitedDataTransferFilter
	implements ConnectionFilter, Configurable {
	
	/**
	 * Any negative limit disables limiting, not only this value, because doFilter wraps a stream
	 * only when its limit is >= 0.
	 */
	public static final long NO_LIMIT = -1;
	
	private long inputLimit = NO_LIMIT;
	private long outputLimit = NO_LIMIT;
	
	/**
	 * Create a LimitedDataTransferFilter with no initial limits.
	 */
	public LimitedDataTransferFilter() {
		
	}
	
	
	/**
	 * Create a LimitedDataTransferFilter with an initial
	 * set of input and output limits.
	 */
	public LimitedDataTransferFilter(long inputLimit, long outputLimit) {
		
		this.inputLimit = inputLimit;
		this.outputLimit = outputLimit;
	}
	
	
	/* (non-Javadoc)
	 * @see de.zendero.core.util.conf.Configurable#configure(de.zendero.core.util.conf.Configuration)
	 */
	public void configure(Configuration conf)
		throws ConfigurationException {
		
		// A missing key falls back to NO_LIMIT, so configure overwrites limits given to the
		// constructor or setters even when the configuration omits them.
		inputLimit = conf.getLong("inputLimit", NO_LIMIT);
		outputLimit = conf.getLong("outputLimit", NO_LIMIT);
	}
	
	
	/**
	 * Set the maximum number of allowed bytes
	 * transmitted from the client to the server.
	 */
	public void setInputLimit(long inputLimit) {
		
		this.inputLimit = inputLimit;
	}
	
	
	/**
	 * Set the maximum number of allowed bytes
	 * transmitted from the server to the client.
	 */
	public void setOutputLimit(long outputLimit) {
		
		this.outputLimit = outputLimit;
	}
	
	
	/* (non-Javadoc)
	 * @see de.zendero.core.util.filter.ConnectionFilter#doFilter(java.io.InputStream, java.io.OutputStream, de.zendero.core.util.filter.ConnectionParameters, de.zendero.core.util.filter.ConnectionFilterChain)
	 */
	public void doFilter(InputStream in, OutputStream out, ConnectionParameters params,
		ConnectionFilterChain chain)
		throws IOException {
		
		final InputStream newIn;
		
		// A limit of zero still wraps the stream and allows no bytes at all. Only negative values
		// pass the stream through unchanged.
		if (this.inputLimit >= 0) {
			newIn = new LimitedInputStream(in, this.inputLimit);
		} else {
			newIn = in;
		}
		
		final OutputStream newOut;
		
		if (this.outputLimit >= 0) {
			newOut = new LimitedOutputStream(out, this.outputLimit);
		} else {
			newOut = out;
		}
		
		// Later filters get the wrapped streams, so everything they transfer counts against these
		// limits.
		chain.doFilter(newIn, newOut, params);
	}
}
