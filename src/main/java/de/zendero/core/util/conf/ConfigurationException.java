package de.zendero.core.util.conf;

/**
 * Thrown if a configuration is missing or wrong. It is unchecked, so callers may pass it on
 * without declaring it.
 */
public class ConfigurationException extends RuntimeException {

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

}
