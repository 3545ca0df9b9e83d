package de.zendero.core.util.log;

import de.zendero.core.util.collections.Collections;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A log level is a representation of the priority of a log event.
 */
public final class LogLevel {

    /**
     * This must be declared before the level constants. Static initializers run in source order,
     * and each constructor puts itself into LEVELS, which would otherwise still be null.
     */
    private static final Hashtable LEVELS = new Hashtable();

    /**
     * Represents the debug level.
     */
    public static final LogLevel DEBUG = new LogLevel("DEBUG", 1);

    /**
     * Represents the info level.
     */
    public static final LogLevel INFO = new LogLevel("INFO", 2);

    /**
     * Represents the warn level.
     */
    public static final LogLevel WARN = new LogLevel("WARN", 3);

    /**
     * Represents the error level.
     */
    public static final LogLevel ERROR = new LogLevel("ERROR", 4);

    /**
     * Represents the fatal level.
     */
    public static final LogLevel FATAL = new LogLevel("FATAL", 5);

    /**
     * Represents none level.
     */
    public static final LogLevel NONE = new LogLevel("NONE", 6);

    private final String name;
    private final int level;

    /**
     * Names are registered in upper case, and getLevelByName upper-cases its input, so lookups
     * ignore case.
     */
    private LogLevel(final String name, final int level) {
        this.name = name;
        this.level = level;
        LEVELS.put(name, this);
    }

    /*
      * (non-Javadoc)
      *
      * @see java.lang.Object#toString()
      */
    public String toString() {
        return this.name;
    }

    /**
     * Checks if this LogLevel can log to the given one.
     *
     * @param logLevel the log level to check if messages with this loglevel can be logged to
     *
     * @return true if messages can be logged, otherwise false
     */
    public boolean canLogTo(final LogLevel logLevel) {
        // A null threshold accepts every level. For example, WARN (3) can log to INFO (2), but
        // DEBUG (1) cannot.
        return logLevel == null || this.level >= logLevel.level;
    }

    /**
     * Returns the loglevel for the given name.
     *
     * @param loggerName the name of the level to fetch
     *
     * @return the loglevel or null if no loglevel exists for name
     */
    public static LogLevel getLevelByName(final String loggerName) {
        // An unknown name returns null, and a null name throws NullPointerException.
        return (LogLevel) LEVELS.get(loggerName.toUpperCase());
    }

    /**
     * Returns all available loglevel names.
     *
     * @return a list of all available loglevel names
     */
    public static Vector getAvailableLogLevelNames() {
        return Collections.getKeys(LEVELS);
    }

}
