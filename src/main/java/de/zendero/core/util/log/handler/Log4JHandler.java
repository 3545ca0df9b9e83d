/*
 * Forwards java.util.logging records to the log4j logger of the same name, passing the record's
 * raw message and throwable. close and flush do nothing because each record is passed on at once.
 */
package de.zendero.core.util.log.handler;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.apache.log4j.Logger;

public class Log4JHandler extends Handler {

	public void close () throws SecurityException {}

	public void flush () {}

	public void publish (LogRecord lr) {
		Level l = lr.getLevel();
		org.apache.log4j.Level log4jLevel;
		// SEVERE, WARNING and INFO map to ERROR, WARN and INFO, compared by identity; every other
		// level goes to DEBUG.
		if (l == Level.SEVERE)
			log4jLevel = org.apache.log4j.Level.ERROR;
		else if (l == Level.WARNING)
			log4jLevel = org.apache.log4j.Level.WARN;
		else if (l == Level.INFO)
			log4jLevel = org.apache.log4j.Level.INFO;
		else
			log4jLevel = org.apache.log4j.Level.DEBUG;
			
		Logger.getLogger(lr.getLoggerName()).log(log4jLevel,lr.getMessage(),lr.getThrown());
	}

}
