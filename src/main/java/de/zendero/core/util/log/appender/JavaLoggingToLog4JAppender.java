/*
 * A java.util.logging Handler that forwards each published record, with its thrown exception, to
 * the log4j logger of the same name.
 */
package de.zendero.core.util.log.appender;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.apache.log4j.Logger;

public class JavaLoggingToLog4JAppender extends Handler {


	public void flush() {
	}

	public void close() {
	}

	public void publish(LogRecord record) {
		Level l = record.getLevel();
		org.apache.log4j.Level log4jLevel = null;
		// CONFIG and the three FINE levels map to DEBUG. Levels outside this chain, such as ALL or
		// custom levels, leave log4jLevel null.
		if (l == java.util.logging.Level.CONFIG ||
			l == java.util.logging.Level.FINE ||
			l == java.util.logging.Level.FINER ||
			l == java.util.logging.Level.FINEST) {
			log4jLevel = org.apache.log4j.Level.DEBUG;
		} else if (l == java.util.logging.Level.INFO) {
			log4jLevel = org.apache.log4j.Level.INFO;
		} else if (l == java.util.logging.Level.WARNING) {
			log4jLevel = org.apache.log4j.Level.WARN;
		} else if (l == java.util.logging.Level.SEVERE) {
			log4jLevel = org.apache.log4j.Level.ERROR;
		}
		// formatMessage applies the record's resource bundle and parameters only, not the full
		// SimpleFormatter line layout.
		Logger.getLogger(record.getLoggerName()).log(log4jLevel, new java.util.logging.SimpleFormatter().formatMessage(record), record.getThrown());
	}

}
