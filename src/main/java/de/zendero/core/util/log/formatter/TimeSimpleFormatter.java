/*
 * Formats every event with a fixed header of timestamp, padded level, thread name and full logger
 * name, each in brackets, then the message. When a throwable is present, format hands it to
 * appendStackTrace. That hook's default prints to standard error and leaves the buffer unchanged;
 * JseTimeSimpleFormatter overrides it to append the trace instead.
 */
package de.zendero.core.util.log.formatter;

import de.zendero.core.util.log.Formatter;
import de.zendero.core.util.log.LogEvent;

import java.util.Calendar;

public class TimeSimpleFormatter implements Formatter {

	private static final char 
	SPACE 			= ' ',
	HYPHEN			= '-',
	BRACKET_OPEN	= '[',
	BRACKET_CLOSE 	= ']',
	COMMA			= ',',
	COLON			= ':',
	ZERO			= '0';
	
	public String format(LogEvent e) {
		StringBuffer builder = new StringBuffer();
		builder.append(BRACKET_OPEN).append(getDate()).append(BRACKET_CLOSE);
		builder.append(BRACKET_OPEN).append(getLevel(e)).append(BRACKET_CLOSE);
		builder.append(BRACKET_OPEN).append(Thread.currentThread().getName()).append(BRACKET_CLOSE);
		builder.append(BRACKET_OPEN).append(e.getLogger().getName()).append(BRACKET_CLOSE);
		builder.append(SPACE).append(e.getMessage());
		if (e.getThrowable() != null) {
			builder.append(", exception: ").append(e.getThrowable());
			appendStackTrace(builder,e.getThrowable());
		}
		return builder.toString();
	}
	
	public void appendStackTrace(StringBuffer stringBuffer, Throwable t) {
		t.printStackTrace();
	}
	
	/**
	 * Builds yyyy-mm-dd hh:mm:ss,mmm from the current local time, zero-padding each field. For
	 * example, 9 hours, 5 minutes, 3 seconds and 45 millis give 09:05:03,045.
	 */
	public String getDate() {
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		// MONTH is zero-based, hence the plus one.
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DAY_OF_MONTH);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int s = c.get(Calendar.SECOND);
		int ms = c.get(Calendar.MILLISECOND);
		StringBuffer date = new StringBuffer();
		date.append(y).append(HYPHEN);
		if (m < 10)
			date.append(ZERO);
		date.append(m).append(HYPHEN);
		if (d < 10)
			date.append(ZERO);
		date.append(d).append(SPACE);
		if (h < 10)
			date.append(ZERO);
		date.append(h).append(COLON);
		if (min < 10)
			date.append(ZERO);
		date.append(min).append(COLON);
		if (s < 10)
			date.append(ZERO);
		date.append(s).append(COMMA);
		if (ms < 10)
			date.append(ZERO);
		if (ms < 100)
			date.append(ZERO);
		date.append(ms);
		return date.toString();
	}
	
	public String getLevel(LogEvent e) {
		StringBuffer level = new StringBuffer(e.getLevel().toString());
		// Short levels are padded to six characters, so INFO becomes "INFO  ". Longer ones make
		// max negative and stay unchanged.
		int max = 6 - level.length();
		for (int i = 0; i < max; i++) 
			level.append(SPACE);
		return level.toString();
	}
	
}
