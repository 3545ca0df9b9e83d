package de.zendero.core.util.conf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Key/value configuration. Most typed getters come in pairs. The form without a default throws
 * ConfigurationException when the key cannot be read; the form with a default returns that default
 * instead. Subsets are addressed by a key prefix followed by a dot.
 */
public interface Configuration {

	/**
	 * Checks if the key is in the configuration.
	 * @param key the key of the value to check
	 */
	boolean containsKey(String key);
	
	/**
	 * Getting all child-keys of this config.
	 * @return all keys
	 */
	Enumeration getKeys();
	
	/**
	 * Gets a configuration object and instantiting it if necessary.
	 * @param key the key to fetch
	 * @return the newly created object
	 */
	Object getNewObjectInstance(String key);
	
	/**
	 * Gets a configuration object.
	 * @param key the key to fetch
	 * @return the wanted object;
	 * @throws ConfigurationException if the key was not found/not available
	 */
	Object getObject(String key) throws ConfigurationException;

	/**
	 * Gets a configuration object.
	 * @param key the key to fetch
	 * @param defaultValue value to get if value was not retreivable
	 * @return the wanted object;
	 */
	Object getObject(String key, Object defaultValue); 
	
	/**
	 * Gets an object-array.
	 * @param key the key to load
	 * @return a vector of containing objects
	 * @throws ConfigurationException if some objects could not be created (i.,e. class not available or not extending some class)
	 */
	Vector getObjects(String key) throws ConfigurationException;
	
	/**
	 * Gets an object-array.
	 * @param key the key to load
	 * @param defaultValue value to get if value was not retreivable
	 * @return a vector of containing objects; or defaultValue if not available
	 */
	Vector getObjects(String key, Vector defaultValue);
	
	
	/**
	 * Getting a string.
	 * @param key the key to lookup
	 * @return the string
	 * @throws ConfigurationException if key was not found
	 */
	String getString(String key) throws ConfigurationException;
	
	/**
	 * Getting a string.
	 * @param key the key to lookup
	 * @param defaultValue value to get if value was not retreivable
	 * @return the string
	 */
        String getString(String key, String defaultValue);
	
	/**
	 * Persists the configuration.
	 * @return the configuration as byte array
	 * @throws IOException 
	 */
	byte[] persist() throws IOException;
        
        /**
         * Creates a new configuration object of the same type.
         * @return a new instance of a configuration
         */
        Configuration createConfiguration();

        /**
         * Gets boolean value from key
         * @param key the key to fetch
         * @return the value for key
         * @throws ConfigurationException if no key found
         */
        boolean getBoolean(String key) throws ConfigurationException;

        /**
         * Returns defaultValue instead of throwing when the key cannot be retrieved, like the
         * other getters that take a default.
         */
        boolean getBoolean(String key, boolean defaultValue);

        /**
         * Like getBoolean(String), the getters without a default throw ConfigurationException when
         * the key is missing.
         */
        double getDouble(String key) throws ConfigurationException;

        double getDouble(String key, double defaultValue);

        int getInt(String key) throws ConfigurationException;

        int getInt(String key, int defaultValue);
        
        long getLong(String key) throws ConfigurationException;
        
        long getLong(String key, long defaultValue);

        /**
         * There is one setter per typed getter, keyed by the same names the getters read.
         */
        void setBoolean(String key, boolean value);
        
        void setDouble(String key, double value);
        
        void setInt(String key, int value);
        
        void setLong(String key, long value);

        void setString(String key, String value);
        
        /**
         * Creating a configuration which holds a subset of this config.
         * A subset is created if the current config has a prefix "key." (dot).
         * @param key the key to profit as subset
         * @return the configuration containing only a subset of the current configuration's keys.
         * @throws ConfigurationException if the new subset config could not be resurrected.
         */
        Configuration getSubset(final String key) throws ConfigurationException;
}
