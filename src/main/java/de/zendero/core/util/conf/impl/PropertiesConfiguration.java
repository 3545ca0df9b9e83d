package de.zendero.core.util.conf.impl;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.string.StringUtils;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Configuration read from properties text (UTF-8). Keys keep the order of the text. A subset
 * "x" holds the entries whose keys start with "x.", without that prefix; getKeys returns the
 * first-level names, i.e. the part of each key up to its first dot, once each.
 * <p/>
 * The value of an object key names a class. getObject creates it once per configuration and, if
 * it is Configurable, configures it with the subset of that key. getObjects(key) returns the
 * objects of the first-level names of the subset "key".
 */
public class PropertiesConfiguration implements Configuration {

	/**
	 * The keys in the order they were read or set.
	 */
	private final Vector keys = new Vector();

	private final Hashtable values = new Hashtable();

	/**
	 * The objects created by getObject, by key.
	 */
	private final Hashtable objects = new Hashtable();

	/**
	 * Replaces the content by the given properties text.
	 * @param data properties text, UTF-8 encoded
	 * @throws ConfigurationException if the text can not be parsed
	 */
	public synchronized void resurrect(byte[] data) throws ConfigurationException {
		keys.removeAllElements();
		values.clear();
		objects.clear();
		Properties properties = new Properties() {
			public synchronized Object put(Object key, Object value) {
				set((String) key, (String) value);
				return super.put(key, value);
			}
		};
		try {
			properties.load(new StringReader(StringUtils.decodeUtf8String(data)));
		} catch (Exception e) {
			throw new ConfigurationException("properties not readable", e);
		}
	}

	/**
	 * Writes the entries as properties text, UTF-8 encoded, in key order.
	 * @return the properties text
	 */
	public synchronized byte[] persist() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.elementAt(i);
			text.append(escape(key, true)).append('=').append(escape((String) values.get(key), false)).append('\n');
		}
		return StringUtils.encodeUtf8String(text.toString());
	}

	private static String escape(String s, boolean isKey) {
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': escaped.append("\\\\"); break;
				case '\n': escaped.append("\\n"); break;
				case '\r': escaped.append("\\r"); break;
				case '\t': escaped.append("\\t"); break;
				case '\f': escaped.append("\\f"); break;
				default:
					if ((c == ' ' && (isKey || i == 0)) || (isKey && (c == '=' || c == ':'))
							|| (i == 0 && (c == '#' || c == '!'))) {
						escaped.append('\\');
					}
					escaped.append(c);
			}
		}
		return escaped.toString();
	}

	private synchronized void set(String key, String value) {
		if (!values.containsKey(key)) {
			keys.addElement(key);
		}
		values.put(key, value);
		objects.remove(key);
	}

	/**
	 * True if the key has a value or is the prefix of a subset.
	 */
	public synchronized boolean containsKey(String key) {
		if (values.containsKey(key)) {
			return true;
		}
		String prefix = key + ".";
		for (int i = 0; i < keys.size(); i++) {
			if (((String) keys.elementAt(i)).startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	public synchronized Enumeration getKeys() {
		Vector names = new Vector();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.elementAt(i);
			int dot = key.indexOf('.');
			String name = dot < 0 ? key : key.substring(0, dot);
			if (!names.contains(name)) {
				names.addElement(name);
			}
		}
		return names.elements();
	}

	public synchronized Configuration getSubset(String key) throws ConfigurationException {
		PropertiesConfiguration subset = new PropertiesConfiguration();
		String prefix = key + ".";
		for (int i = 0; i < keys.size(); i++) {
			String k = (String) keys.elementAt(i);
			if (k.startsWith(prefix)) {
				subset.set(k.substring(prefix.length()), (String) values.get(k));
			}
		}
		return subset;
	}

	public Object getNewObjectInstance(String key) {
		String className = getString(key);
		Object o;
		try {
			o = Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new ConfigurationException("could not create " + className + " for " + key, e);
		}
		if (o instanceof Configurable) {
			((Configurable) o).configure(getSubset(key));
		}
		return o;
	}

	public synchronized Object getObject(String key) throws ConfigurationException {
		Object o = objects.get(key);
		if (o == null) {
			o = getNewObjectInstance(key);
			objects.put(key, o);
		}
		return o;
	}

	public Object getObject(String key, Object defaultValue) {
		try {
			return getObject(key);
		} catch (ConfigurationException e) {
			return defaultValue;
		}
	}

	public Vector getObjects(String key) throws ConfigurationException {
		Configuration subset = getSubset(key);
		Vector result = new Vector();
		for (Enumeration en = subset.getKeys(); en.hasMoreElements(); ) {
			result.addElement(subset.getObject((String) en.nextElement()));
		}
		return result;
	}

	public Vector getObjects(String key, Vector defaultValue) {
		if (!containsKey(key)) {
			return defaultValue;
		}
		try {
			return getObjects(key);
		} catch (ConfigurationException e) {
			return defaultValue;
		}
	}

	public synchronized String getString(String key) throws ConfigurationException {
		String value = (String) values.get(key);
		if (value == null) {
			throw new ConfigurationException("key not found: " + key);
		}
		return value;
	}

	public synchronized String getString(String key, String defaultValue) {
		String value = (String) values.get(key);
		return value == null ? defaultValue : value;
	}

	public Configuration createConfiguration() {
		return new PropertiesConfiguration();
	}

	public boolean getBoolean(String key) throws ConfigurationException {
		String value = getString(key).trim();
		if ("true".equalsIgnoreCase(value)) {
			return true;
		} else if ("false".equalsIgnoreCase(value)) {
			return false;
		}
		throw new ConfigurationException("not a boolean: " + key + "=" + value);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		try {
			return getBoolean(key);
		} catch (ConfigurationException e) {
			return defaultValue;
		}
	}

	public double getDouble(String key) throws ConfigurationException {
		try {
			return Double.parseDouble(getString(key).trim());
		} catch (NumberFormatException e) {
			throw new ConfigurationException("not a number: " + key, e);
		}
	}

	public double getDouble(String key, double defaultValue) {
		try {
			return getDouble(key);
		} catch (ConfigurationException e) {
			return defaultValue;
		}
	}

	public int getInt(String key) throws ConfigurationException {
		try {
			return Integer.parseInt(getString(key).trim());
		} catch (NumberFormatException e) {
			throw new ConfigurationException("not an int: " + key, e);
		}
	}

	public int getInt(String key, int defaultValue) {
		try {
			return getInt(key);
		} catch (ConfigurationException e) {
			return defaultValue;
		}
	}

	public long getLong(String key) throws ConfigurationException {
		try {
			return Long.parseLong(getString(key).trim());
		} catch (NumberFormatException e) {
			throw new ConfigurationException("not a long: " + key, e);
		}
	}

	public long getLong(String key, long defaultValue) {
		try {
			return getLong(key);
		} catch (ConfigurationException e) {
			return defaultValue;
		}
	}

	public void setBoolean(String key, boolean value) {
		set(key, String.valueOf(value));
	}

	public void setDouble(String key, double value) {
		set(key, String.valueOf(value));
	}

	public void setInt(String key, int value) {
		set(key, String.valueOf(value));
	}

	public void setLong(String key, long value) {
		set(key, String.valueOf(value));
	}

	public void setString(String key, String value) {
		set(key, value);
	}

}
