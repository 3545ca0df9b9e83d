/*
 * Base for appenders that write formatted strings. The public doAppend turns each LogEvent into
 * text with the current formatter and passes it to the subclass's doAppend(String). The subclass's
 * open runs lazily before the first message, so constructors and configure can set fields such as
 * file names before then.
 */
package de.zendero.core.util.log.appender;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.log.Appender;
import de.zendero.core.util.log.Formatter;
import de.zendero.core.util.log.LogEvent;
import de.zendero.core.util.log.formatter.TimeSimpleFormatter;

public abstract class AbstractAppender implements Appender, Configurable {

	private static final Formatter DEFAULT_FORMATTER = initDefaultFormatter();

	/**
	 * Loads the optional formatter class by reflection. Any failure, such as the class being
	 * absent or the cast failing, falls back to TimeSimpleFormatter.
	 */
	private static Formatter initDefaultFormatter() {
		Formatter formatter;
		try {
			formatter = (Formatter) Class.forName("de.zendero.core.util.log.formatter.JseTimeSimpleFormatter").newInstance();
		} catch (Exception e){
			formatter = new TimeSimpleFormatter();
		}
		return formatter;
	}


	protected Formatter formatter = DEFAULT_FORMATTER;

	private boolean open = false;

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
	}

	public void doAppend(LogEvent e) {
		if (!open) {
			open();
			// The flag is set once open returns, so open is not tried again for later events.
			open = true;
		}
		// A formatter set to null falls back to the default instead of failing.
		doAppend(formatter == null ? DEFAULT_FORMATTER.format(e) : formatter.format(e));
	}

	protected abstract void open();

	protected abstract void doAppend(String message);

	public abstract void close();

	public void configure(Configuration conf) throws ConfigurationException {
		formatter = (Formatter) conf.getObject("formatter", DEFAULT_FORMATTER);
	}

}
