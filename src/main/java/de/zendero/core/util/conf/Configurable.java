package de.zendero.core.util.conf;

/**
 * If you want to implement automatic configuration please let your class implement this interface.
 */
public interface Configurable {

    /**
     * Configures this class and set all important field variables.
     * @param config the configuration
     * @throws ConfigurationException if something is missing or wrong definied
     */
    public void configure(final Configuration config) throws ConfigurationException;

}
