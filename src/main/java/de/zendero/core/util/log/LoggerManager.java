package de.zendero.core.util.log;

import java.util.List;

import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedOperationParameter;
import org.springframework.jmx.export.annotation.ManagedOperationParameters;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * Logger MBean implementation.
 */
@ManagedResource
public class LoggerManager {

    /**
     * Gets a list of all logger names currently present in the system.
     *
     * @return list of all logger names
     */
    @ManagedAttribute
    public List getLoggerNames() {
        return Logger.getLoggerNames();
    }

    /**
     * Gets the log level of the given logger.
     *
     * @param loggerName the logger name to get the log level from
     *
     * @return the log level of the given logger or null if no logger exists for given name
     */
    @ManagedOperation
    @ManagedOperationParameters({@ManagedOperationParameter(description = "logger", name = "logger")})
    public String getLogLevel(String loggerName) {
        // hasLogger is checked first, so an unknown name yields null.
        return Logger.hasLogger(loggerName) ? Logger.getLogger(loggerName).getPriority().toString() : null;
    }

    /**
     * Sets the given loglevel to the given logger.
     *
     * @param loggerName the logger name to set the log level
     * @param level      the log level to set to the given logger
     *
     * @throws RuntimeException if the log level is not valid
     */
    @ManagedOperation
    @ManagedOperationParameters({@ManagedOperationParameter(description = "logger", name = "logger"), @ManagedOperationParameter(description = "level", name = "level")})
    public void setLogLevel(String loggerName, String level) {
        // Unknown logger names are silently ignored. In that case even an invalid level does not
        // throw.
        if (Logger.hasLogger(loggerName)) {
            // The lookup ignores case. A null level string throws NullPointerException.
            LogLevel logLevel = LogLevel.getLevelByName(level);

            if (logLevel == null) {
                throw new RuntimeException("log level not valid!");
            }

            Logger.getLogger(loggerName).setPriority(logLevel);
        }
    }

    /**
     * Returns a list of all available log level names.
     *
     * @return list of all available log level names
     */
    @ManagedAttribute
    public List getAvailableLogLevels() {
        // Returned as List because Vector implements it.
        return LogLevel.getAvailableLogLevelNames();
    }
}
