package de.zendero.core.util.log;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;

/**
 * Logger configurator that initializes the loggers from the given configuration.
 */
public class LoggerConfigurator implements Configurable {

    /* (non-Javadoc)
      * @see de.zendero.core.util.conf.Configurable#configure(de.zendero.core.util.conf.Configuration)
      */
    public void configure(Configuration conf) throws ConfigurationException {
        // Passes the whole configuration to Logger.init. This class keeps no state of its own.
        Logger.init(conf);
    }

}
