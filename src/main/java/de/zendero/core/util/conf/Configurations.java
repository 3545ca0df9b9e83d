package de.zendero.core.util.conf;

import de.zendero.core.util.conf.impl.PropertiesConfigurationBuilder;
import de.zendero.core.util.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class Configurations {
	
	/**
	 * Loads properties configurations.
	 * @param fileName path & filename like /test/super/a.xml (relative to classes directory)
	 * @return loaded configuration
	 * @throws ConfigurationException in any case of error.
	 */
	public static Configuration loadFromResource(String fileName) throws ConfigurationException{
		// The name resolves relative to this class's package unless it starts with '/'.
		// getResourceAsStream returns null when the resource is not found.
		InputStream is = Configurations.class.getResourceAsStream(fileName);		
		Configuration config = null;
		try {
			// The builder is a shared singleton. Building from bytes also records the result as
			// its current configuration.
			config = PropertiesConfigurationBuilder.getInstance().buildConfiguration(is);
			return config;
		} catch (IOException e) {
			throw new ConfigurationException("Config "+fileName+" not loadable",e);
		}finally{
			// Runs on success and on failure, so the resource stream is released either way.
			StreamUtils.closeConnection(is);
		}
	}
	
	/**
	 * gets all values of a config as vector.
	 * @param config the superset to get the values from
	 * @param subset the name of the subset
	 * @param returnIfNotAvailable true=if subset is not available, return an empty vector, else rethrow the configexception
	 * @return vector of strings
	 */
	public static Vector getValuesFromSubset(Configuration config, String subset, boolean returnIfNotAvailable){
		Vector ret = new Vector();
		try{
			Configuration s = config.getSubset(subset);
			Enumeration e =  s.getKeys();
			while(e.hasMoreElements()){
				ret.addElement(s.getString((String)e.nextElement()));
			}
		}catch(ConfigurationException ce){
			// With returnIfNotAvailable false, the exception goes to the caller. Otherwise the
			// values gathered so far are returned, which is an empty vector if getSubset itself
			// failed.
			if(!returnIfNotAvailable){
				throw ce;
			}
		}		
		return ret;
	}
	
}
