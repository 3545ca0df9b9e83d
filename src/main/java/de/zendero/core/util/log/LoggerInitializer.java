/*
 * Sets up the root logger once Spring has applied this bean's properties. Its appenders are
 * replaced with the configured list, a file appender is added when a fixed log directory exists,
 * and then the priority is set.
 */
package de.zendero.core.util.log;

import de.zendero.core.util.log.appender.ConsoleAppender;
import de.zendero.core.util.log.appender.FileAppender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.springframework.beans.factory.InitializingBean;

/**
 * Initialization logic for loggers.
 *
 * @see org.springframework.beans.factory.InitializingBean
 */
public class LoggerInitializer implements InitializingBean {
    private List<Appender> appenders = new ArrayList<Appender>();
    private LogLevel logLevel;

    /**
     * Without injected properties, the root logger gets one console appender at DEBUG.
     */
    public LoggerInitializer() {
        this.appenders.add(new ConsoleAppender());
        this.logLevel = LogLevel.DEBUG;
    }

    public void setAppenders(List<Appender> appenders) {
        this.appenders = appenders;
    }

    /**
     * Names match case-insensitively. An unknown name yields null, and that null reaches
     * setPriority unchecked.
     */
    public void setLogLevel(String logLevel) {
        this.logLevel = LogLevel.getLevelByName(logLevel);
    }

    public void afterPropertiesSet() {
        Logger.getRoot().removeAppenders();

        Logger.getRoot().addAppenders(new Vector<Appender>(this.appenders));

        if (new File("/opt/blueid/log").exists()) {
            Logger.getRoot().addAppender(new FileAppender("/opt/blueid/log/trustcenter.log"));
        }
        Logger.getRoot().setPriority(this.logLevel);
    }
}
