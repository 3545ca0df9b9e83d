package de.zendero.blueid.client.log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.ThrowableProxy;
import ch.qos.logback.core.AppenderBase;

import de.zendero.core.util.log.LogEvent;
import de.zendero.core.util.log.LogLevel;
import de.zendero.core.util.log.Logger;

import java.util.Vector;

/**
 * Keeps the latest logging events as persistable log events, so they can be sent with a feedback.
 * The buffer is shared by all instances of this appender.
 */
public class SerializableLogEventAppender extends AppenderBase<ILoggingEvent> {

	/**
	 * Once the buffer is full, the oldest event is dropped for each new one.
	 */
	private static final int MAX_EVENTS = 500;

	private static final Vector<LogEvent> events = new Vector<LogEvent>();

	/**
	 * Returns a copy of the buffered events, oldest first.
	 */
	public static Vector<LogEvent> getEvents() {
		synchronized (events) {
			return new Vector<LogEvent>(events);
		}
	}

	@Override
	protected void append(ILoggingEvent event) {
		// TRACE has no counterpart and is kept as DEBUG.
		LogLevel level;
		if (event.getLevel().isGreaterOrEqual(Level.ERROR)) {
			level = LogLevel.ERROR;
		} else if (event.getLevel().isGreaterOrEqual(Level.WARN)) {
			level = LogLevel.WARN;
		} else if (event.getLevel().isGreaterOrEqual(Level.INFO)) {
			level = LogLevel.INFO;
		} else {
			level = LogLevel.DEBUG;
		}
		IThrowableProxy throwableProxy = event.getThrowableProxy();
		Throwable throwable = throwableProxy instanceof ThrowableProxy ? ((ThrowableProxy) throwableProxy).getThrowable() : null;

		LogEvent logEvent = new LogEvent(Logger.getLogger(event.getLoggerName()), level, event.getFormattedMessage(), throwable);
		synchronized (events) {
			if (events.size() >= MAX_EVENTS) {
				events.removeElementAt(0);
			}
			events.addElement(logEvent);
		}
	}

}
