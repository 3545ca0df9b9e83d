/*
 * Shows each log event as a BAlert popup. The alert type and display timeout come from the event
 * level, and the configured shade colour and font are applied. Alerts go to the PopupQueue
 * singleton only when a Display exists.
 */
package de.zendero.core.util.log.appender;

import de.zendero.core.util.bwt.BAlert;
import de.zendero.core.util.bwt.PopupQueue;
import de.zendero.core.util.bwt.StyleReader;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.log.Appender;
import de.zendero.core.util.log.LogEvent;
import de.zendero.core.util.log.LogLevel;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BFont;

public class BAlertAppender implements Appender, Configurable {

	private Configuration conf;
	private BColor shadeColor = BColor.NONE;
	private BFont font = null;

	public void configure(Configuration conf) throws ConfigurationException {
		this.conf = conf;
		shadeColor = StyleReader.loadColorFromConfig(conf, "shadeColor", shadeColor);
	}

	public void doAppend(LogEvent e) {
		LogLevel level = e.getLevel();
		int type = 0;
		// DEBUG gets type 0 and 3500 ms, and INFO gets type 1 and 4000 ms. WARN (type 2), ERROR
		// and FATAL (type 3), and any other level (type 0) keep timeout -1.
		int timeout = -1;
		if (level == LogLevel.DEBUG) {
			type = 0;
			timeout = 3500;
		} else if (level == LogLevel.INFO) {
			type = 1;
			timeout = 4000; // 4sec
		} else if (level == LogLevel.WARN) {
			type = 2;
		} else if (level == LogLevel.ERROR || level == LogLevel.FATAL) {
			type = 3;
		}

		BAlert alert = new BAlert(type, e.getMessage(), timeout);
		alert.setShadeColor(shadeColor);
		// Without configure, conf stays null and no font is ever set. While loading returns null,
		// it is retried on each event.
		if (font == null && conf != null) {
			// load font lazily on first use
			font = StyleReader.loadFontFromConfig(conf, "size");
		}
		if (font != null) {
			alert.setFont(font);
		}

		Display display = Display.getDisplay();
		if (display != null) {
			PopupQueue.getInstance().enqueue(alert);
		}
	}

	public void close() {
	}

}
