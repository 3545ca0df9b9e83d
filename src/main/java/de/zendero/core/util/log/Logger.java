package de.zendero.core.util.log;

import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.log.appender.ConsoleAppender;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Named loggers in a hierarchy under the root logger "root": the parent of "a.b.C" is the logger
 * "a.b" if it exists, else "a", else the root. A logger without a priority of its own uses the one
 * of its parent. An event passes if its level can log to that priority, and then goes to the
 * appenders of the logger and of all its ancestors.
 */
public class Logger {

    /**
     * The name of the root logger.
     */
    private static final String ROOT_NAME = "root";

    private static final Hashtable LOGGERS = new Hashtable();

    private static final Logger ROOT = getLogger(ROOT_NAME);

    static {
        init();
    }

    private final String name;

    private LogLevel priority;

    private final Vector appenders = new Vector();

    private Logger(final String name) {
        this.name = name;
    }

    /**
     * Resets all loggers to the default: no appenders and no priority of their own, and the root
     * logging everything from DEBUG up to a console appender. Removed appenders are closed.
     */
    public static void init() {
        synchronized (LOGGERS) {
            for (Enumeration en = LOGGERS.elements(); en.hasMoreElements(); ) {
                final Logger logger = (Logger) en.nextElement();
                logger.removeAppenders();
                logger.setPriority(null);
            }
            ROOT.setPriority(LogLevel.DEBUG);
            ROOT.addAppender(new ConsoleAppender());
        }
    }

    /**
     * Resets the loggers like init(), then sets the root priority from the key "priority" (a level
     * name) and replaces the root appenders by the objects of "appenders", if given.
     *
     * @param conf the configuration of the root logger
     *
     * @throws ConfigurationException if the priority is no level name or an appender can not be created
     */
    public static void init(final Configuration conf) throws ConfigurationException {
        init();
        final String priorityName = conf.getString("priority", null);
        if (priorityName != null) {
            final LogLevel level = LogLevel.getLevelByName(priorityName);
            if (level == null) {
                throw new ConfigurationException("unknown log level " + priorityName);
            }
            ROOT.setPriority(level);
        }
        if (conf.containsKey("appenders")) {
            final Vector rootAppenders = conf.getObjects("appenders");
            ROOT.removeAppenders();
            ROOT.addAppenders(rootAppenders);
        }
    }

    /**
     * Closes and removes the appenders of all loggers.
     */
    public static void shutdown() {
        synchronized (LOGGERS) {
            for (Enumeration en = LOGGERS.elements(); en.hasMoreElements(); ) {
                ((Logger) en.nextElement()).removeAppenders();
            }
        }
    }

    public static Logger getRoot() {
        return ROOT;
    }

    public static Logger getLogger(final Class clazz) {
        return getLogger(clazz.getName());
    }

    /**
     * Returns the logger of the given name, creating it if it does not exist yet.
     */
    public static Logger getLogger(final String name) {
        synchronized (LOGGERS) {
            Logger logger = (Logger) LOGGERS.get(name);
            if (logger == null) {
                logger = new Logger(name);
                LOGGERS.put(name, logger);
            }
            return logger;
        }
    }

    public static boolean hasLogger(final String name) {
        return LOGGERS.containsKey(name);
    }

    /**
     * @return the names of all existing loggers
     */
    public static Vector getLoggerNames() {
        synchronized (LOGGERS) {
            final Vector names = new Vector();
            for (Enumeration en = LOGGERS.keys(); en.hasMoreElements(); ) {
                names.addElement(en.nextElement());
            }
            return names;
        }
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the nearest existing ancestor by name, the root for top-level names, null for the root.
     */
    private Logger getParent() {
        if (this == ROOT) {
            return null;
        }
        String parentName = this.name;
        int dot;
        while ((dot = parentName.lastIndexOf('.')) > 0) {
            parentName = parentName.substring(0, dot);
            final Logger parent = (Logger) LOGGERS.get(parentName);
            if (parent != null) {
                return parent;
            }
        }
        return ROOT;
    }

    /**
     * @return the priority of this logger, or if it has none, the one of its nearest ancestor
     *         that has one
     */
    public LogLevel getPriority() {
        for (Logger logger = this; logger != null; logger = logger.getParent()) {
            if (logger.priority != null) {
                return logger.priority;
            }
        }
        return null;
    }

    /**
     * Sets the priority of this logger; null makes it use the priority of its parent.
     */
    public void setPriority(final LogLevel priority) {
        this.priority = priority;
    }

    public void addAppender(final Appender appender) {
        this.appenders.addElement(appender);
    }

    public void addAppenders(final Vector appenders) {
        for (int i = 0; i < appenders.size(); i++) {
            addAppender((Appender) appenders.elementAt(i));
        }
    }

    /**
     * Closes and removes the appenders of this logger.
     */
    public void removeAppenders() {
        synchronized (this.appenders) {
            for (int i = 0; i < this.appenders.size(); i++) {
                ((Appender) this.appenders.elementAt(i)).close();
            }
            this.appenders.removeAllElements();
        }
    }

    public boolean isDebugEnabled() {
        return LogLevel.DEBUG.canLogTo(getPriority());
    }

    public void log(final LogLevel level, final String message) {
        log(level, message, null);
    }

    /**
     * Sends the event to the appenders of this logger and its ancestors if the level can log to
     * the priority of this logger.
     */
    public void log(final LogLevel level, final String message, final Throwable t) {
        if (!level.canLogTo(getPriority())) {
            return;
        }
        final LogEvent event = new LogEvent(this, level, message, t);
        for (Logger logger = this; logger != null; logger = logger.getParent()) {
            final Object[] current;
            synchronized (logger.appenders) {
                current = new Object[logger.appenders.size()];
                logger.appenders.copyInto(current);
            }
            for (int i = 0; i < current.length; i++) {
                ((Appender) current[i]).doAppend(event);
            }
        }
    }

    public void debug(final String message) {
        log(LogLevel.DEBUG, message, null);
    }

    public void debug(final String message, final Throwable t) {
        log(LogLevel.DEBUG, message, t);
    }

    public void info(final String message) {
        log(LogLevel.INFO, message, null);
    }

    public void info(final String message, final Throwable t) {
        log(LogLevel.INFO, message, t);
    }

    public void warn(final String message) {
        log(LogLevel.WARN, message, null);
    }

    public void warn(final String message, final Throwable t) {
        log(LogLevel.WARN, message, t);
    }

    public void error(final String message) {
        log(LogLevel.ERROR, message, null);
    }

    public void error(final String message, final Throwable t) {
        log(LogLevel.ERROR, message, t);
    }

    public void fatal(final String message) {
        log(LogLevel.FATAL, message, null);
    }

    public void fatal(final String message, final Throwable t) {
        log(LogLevel.FATAL, message, t);
    }

}
