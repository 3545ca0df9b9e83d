/*
 * Rebuilds logger settings from the loggers subset of a configuration. The root logger's appenders
 * are cleared first, then each entry's id, priority and appenders are applied in turn. Any
 * exception becomes a ConfigurationException carrying its class and message.
 */
package de.zendero.core.util.log;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Logger configurator reading the <code>loggers</code> subset of a configuration.
 * Each entry sets the <code>id</code>, <code>priority</code> and <code>appenders</code> of one logger.
 */
public class LoggerPropertiesConfigurator implements Configurable {

    /*
      * (non-Javadoc)
      *
      * @see de.zendero.core.util.conf.Configurable#configure(de.zendero.core.util.conf.Configuration)
      */
    public void configure(Configuration configuration) throws ConfigurationException {
        try {
            Logger.init();

            Logger.getRoot().removeAppenders();

            Configuration loggerSet = configuration.getSubset("loggers");

            // Each key names one entry, whose own subset holds the id, priority and appenders for
            // that logger.
            for (Enumeration en = loggerSet.getKeys(); en.hasMoreElements(); ) {
                String loggerKey = (String) en.nextElement();

                Configuration logger = loggerSet.getSubset(loggerKey);

                Logger lg = Logger.getLogger(logger.getString("id"));
                // An unknown priority name gives null from getLevelByName, which is passed on
                // without a check.
                lg.setPriority(LogLevel.getLevelByName(logger.getString("priority")));
                lg.addAppenders(logger.getObjects("appenders", new Vector()));
            }
        } catch (Exception e) {
            // Only the class and message are kept, so the original stack trace is lost.
            throw new ConfigurationException("Could not initialize loggers, " + e.getClass() + ": " + e.getMessage());
        }
    }

}
