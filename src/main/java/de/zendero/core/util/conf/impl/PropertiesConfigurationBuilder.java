/*
 * Builds and writes out PropertiesConfiguration objects through one shared instance. Building from
 * bytes resurrects a new configuration and remembers it for getConfiguration, while the
 * no-argument build returns an empty one without storing it. Both persist methods accept only
 * PropertiesConfiguration.
 */
package de.zendero.core.util.conf.impl;

import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationBuilder;
import de.zendero.core.util.conf.ConfigurationException;

import java.io.IOException;
import java.io.OutputStream;

public class PropertiesConfigurationBuilder extends ConfigurationBuilder {

	private static final PropertiesConfigurationBuilder INSTANCE = new PropertiesConfigurationBuilder();
	
	/**
	 * Null until buildConfiguration(byte[]) succeeds; each later call, including each
	 * Configurations.loadFromResource, replaces it for every caller.
	 */
	private PropertiesConfiguration config = null;
	
	public static ConfigurationBuilder getInstance(){
		return INSTANCE;
	}
	
	/**
	 * @see de.zendero.core.util.conf.ConfigurationBuilder#getConfiguration()
	 */
	public Configuration getConfiguration() {
		return config;
	}
	
	/**
	 * @see de.zendero.core.util.conf.ConfigurationBuilder#buildConfiguration(byte[])
	 */
	public Configuration buildConfiguration(byte[] data) throws ConfigurationException {
		PropertiesConfiguration config = new PropertiesConfiguration();
		config.resurrect(data);		
		// Stored only after resurrect returns, so a ConfigurationException keeps the previous
		// configuration.
		this.config = config;
		return config;
	}
	
	/**
	 * @see de.zendero.core.util.conf.ConfigurationBuilder#buildConfiguration()
	 */
	public Configuration buildConfiguration() throws ConfigurationException {		
		return new PropertiesConfiguration();
	}

	/**
	 * @see de.zendero.core.util.conf.ConfigurationBuilder#persistConfiguration(de.zendero.core.util.conf.Configuration)
	 */
	public byte[] persistConfiguration(Configuration config) throws ConfigurationException {
		// Null and any other Configuration type fail this instanceof check and are rejected.
		if (!(config instanceof PropertiesConfiguration)){
			throw new ConfigurationException("can only handle properties configurations!");
		}				
		return ((PropertiesConfiguration)config).persist();
	}	
	
	/**
	 * @see de.zendero.core.util.conf.ConfigurationBuilder#persistConfiguration(de.zendero.core.util.conf.Configuration, java.io.OutputStream)
	 */
	public void persistConfiguration(Configuration config, OutputStream out) throws ConfigurationException, IOException {
		if (!(config instanceof PropertiesConfiguration)){
			throw new ConfigurationException("can only handle properties configurations!");
		}				
		out.write(((PropertiesConfiguration)config).persist());
	}

}
