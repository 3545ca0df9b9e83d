/*
 * Turns a log event into one text line whose leading bracketed fields are chosen by the bit flags
 * in parts, with the timestamp layout chosen by the flags in times. Both fields are set by a
 * constructor or replaced by configure. On each call, format reads them and builds the line
 * through getTime and getLevel, which subclasses reuse.
 */
package de.zendero.core.util.log.formatter;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.log.Formatter;
import de.zendero.core.util.log.LogEvent;

import java.util.Calendar;

public class ConfigurableFormatter implements Formatter, Configurable {

	/**
	 * Flags for parts, combined with bitwise OR. format emits fields in a fixed order (time,
	 * level, thread, long name, short name) whatever the flag values, so setting both name flags
	 * prints both names.
	 */
	public final static int P_TIME = 1, 
							P_LEVEL = 2, 
							P_THREAD = 4,
							P_LOGGERNAME_SHORT = 32,
							P_LOGGERNAME_LONG = 16, 
							P_THROWABLE = 64;
	
	/**
	 * Flags for times. T_DE only switches the date to day.month.year, and it prints nothing unless
	 * T_DATE is also set.
	 */
	public final static int T_DATE = 1,
							T_CLOCK = 2,
							T_MILLIS = 4,
							T_DE = 8;
	
	
	protected int parts;
	protected int times;
	
	
	/**
	 * With parts 0 no header field is printed, so format gives just the message.
	 */
	public ConfigurableFormatter() {
		this(0);
	}
	
	public ConfigurableFormatter(int parts) {
		super();
		this.parts = parts;
		// Date, clock and millis together make 7, the ISO layout.
		this.times = T_DATE | T_CLOCK | T_MILLIS;
	}

	public ConfigurableFormatter(int parts, int times) {
		super();
		this.parts = parts;
		this.times = times;
	}

	
	
	public String format(de.zendero.core.util.log.LogEvent e) {
		StringBuffer builder = new StringBuffer();
		if ((parts & P_TIME) == P_TIME) 
			builder.append("[").append(getTime()).append("]");
		if ((parts & P_LEVEL) == P_LEVEL) 
			builder.append("[").append(getLevel(e)).append("]");
		if ((parts & P_THREAD) == P_THREAD)
			builder.append("[").append(Thread.currentThread().getName()).append("]");
		if ((parts & P_LOGGERNAME_LONG) == P_LOGGERNAME_LONG)
			builder.append("[").append(e.getLogger().getName()).append("]");
		if ((parts & P_LOGGERNAME_SHORT) == P_LOGGERNAME_SHORT)
			builder.append("[").append(e.getLogger().getName().substring(e.getLogger().getName().lastIndexOf('.') + 1)).append("]");
		builder.append(" ").append(e.getMessage());
		if ((parts & P_THROWABLE) == P_THROWABLE && e.getThrowable() != null) {
			builder.append(", exception: ").append(e.getThrowable());
			// The stack trace goes to standard error, not into the returned string.
			e.getThrowable().printStackTrace();
		}
		// Trim removes the leading space that is left when no header field is printed.
		return builder.toString().trim();
	}
	
	protected String getTime() {
		Calendar c = Calendar.getInstance();
		int d = c.get(Calendar.DAY_OF_MONTH);
		// Calendar months count from zero, hence the plus one.
		int mo = c.get(Calendar.MONTH) + 1;
		int y = c.get(Calendar.YEAR);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
		int s = c.get(Calendar.SECOND);
		int ms = c.get(Calendar.MILLISECOND);
		StringBuffer date = new StringBuffer();
		if ((times & T_DATE) == T_DATE && (times & T_DE) == T_DE) {
			// German format dd.mm.yyyy
			if (d < 10) 
				date.append("0");
			date.append(d + ".");
			if (mo < 10) 
				date.append("0");
			date.append(mo + ".");
			date.append(y + " ");
		}
		else if ((times & T_DATE) == T_DATE) {
			// ISO 8601 format yyyy-mm-dd
			date.append(y + "-");
			if (mo < 10) 
				date.append("0");
			date.append(mo + "-");
			if (d < 10) 
				date.append("0");
			date.append(d + " ");
		}
		if ((times & T_CLOCK) == T_CLOCK) {
			if (h < 10) 
				date.append("0");
			date.append(h + ":");
			if (m < 10) 
				date.append("0");
			date.append(m + ":");
			if (s < 10) 
				date.append("0");
			date.append(s);
		}
		// Pads millis to three digits: 45 becomes 045 and 7 becomes 007.
		if ((times & T_MILLIS) == T_MILLIS) {
			date.append(" ");
			if (ms < 10) 
				date.append("0");
			if (ms < 100) 
				date.append("0");
			date.append(ms);
		}
		return date.toString();
	}
	
	protected String getLevel(de.zendero.core.util.log.LogEvent e) {
		StringBuffer level = new StringBuffer(e.getLevel().toString());
		// Pads the level name to six characters so the columns line up, so WARN becomes "WARN  ".
		// Longer names make max negative and stay unchanged.
		int max = 6 - level.length();
		for (int i = 0; i < max; i++) level.append(" ");
		return level.toString();
	}

	public void configure(Configuration conf) throws ConfigurationException {
		// Missing keys fall back to no header fields and times 7, the same values the no-argument
		// constructor gives.
		parts = conf.getInt("parts",0);
		times = conf.getInt("times",7);
	}
	
	

}
