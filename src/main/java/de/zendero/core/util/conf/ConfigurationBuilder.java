package de.zendero.core.util.conf;

import de.zendero.core.util.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts between bytes and a Configuration in both directions. Only the stream build is
 * concrete: it buffers the whole input and delegates to the byte-array form.
 */
public abstract class ConfigurationBuilder {
	
	/**
	 * Builds a configuration from a stream.
	 * @param in input-stream describing the configuration (e.g. of properties-type)
	 * @return derresurrected configuration
	 * @throws IOException 
	 */
	public Configuration buildConfiguration(final InputStream in) throws ConfigurationException, IOException{
		// Reads the stream to its end before parsing. Closing it is left to the caller, as
		// loadFromResource does in its finally block.
		return buildConfiguration(StreamUtils.readAll(in));
	}
	
	/**
	 * Builds a configuration from a byte array.
	 * @param data bytes describing the configuration (e.g. of properties-type)
	 * @return derresurrected configuration
	 */
	public abstract Configuration buildConfiguration(final byte[] data) throws ConfigurationException;
	
	/**
	 * Builds a new configuration.
	 * @return derresurrected configuration
	 */
	public abstract Configuration buildConfiguration() throws ConfigurationException;
	
	/**
	 * Persits the configuration into a byte array.
	 * @param config configuration to persist
	 * @return persisted byte array
	 */	
	public abstract byte[] persistConfiguration(final Configuration config) throws ConfigurationException;
	
	/**
	 * Persits the configuration into a stream.
	 * @param config configuration to persist
	 * @param out target to persist data
	 */	
	public abstract void persistConfiguration(final Configuration config, final OutputStream out) throws ConfigurationException, IOException;

	/**
	 * Returns the current configuration of this builder;
	 * @return the current configuration
	 */
	public abstract Configuration getConfiguration();
	
}
