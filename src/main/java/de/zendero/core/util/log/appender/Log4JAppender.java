/*
 * Hands log events to log4j. configure can load a log4j XML configuration, and doAppend maps each
 * level to its log4j level and logs under the same logger name. setProperties puts context values
 * into the log4j MDC.
 */
package de.zendero.core.util.log.appender;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.log.Appender;
import de.zendero.core.util.log.LogEvent;
import de.zendero.core.util.log.LogLevel;
import de.zendero.core.util.string.StringUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.xml.DOMConfigurator;

public class Log4JAppender implements Appender, Configurable {

	private String fileName;

    @SuppressWarnings("unchecked")
	public void setProperties(Map properties) {
        for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            MDC.put(entry.getKey().toString(), entry.getValue().toString());
        }

        String hostName = getMyHostName();
		if (!StringUtils.isEmpty(hostName)) {
			MDC.put("hostName", hostName);
		}
    }

	public void configure(Configuration conf) throws ConfigurationException {
		fileName = conf.getString("fileName", null);
		// Without a "fileName" key, log4j's existing configuration is left untouched.
		if (fileName != null) DOMConfigurator.configure(fileName);
	}

	public void doAppend(LogEvent e) {
		LogLevel l = e.getLevel();
		Level log4jLevel = null;
		if (l == LogLevel.DEBUG) {
			log4jLevel = Level.DEBUG;
		} else if (l == LogLevel.INFO) {
			log4jLevel = Level.INFO;
		} else if (l == LogLevel.WARN) {
			log4jLevel = Level.WARN;
		} else if (l == LogLevel.ERROR) {
			log4jLevel = Level.ERROR;
		} else if (l == LogLevel.FATAL) {
        	log4jLevel = Level.FATAL;
        }
        // A LogLevel outside the five mapped ones passes a null level.
        Logger.getLogger(e.getLogger().getName()).log(log4jLevel, e.getMessage(), e.getThrowable());
	}

	public void close() {
	}

	private String getMyHostName() {
		// Starts empty so a failed lookup returns "" and setProperties skips the hostName entry.
		String myName = "";
		try {
			InetAddress inetAddress = InetAddress.getLocalHost();
			myName = inetAddress.getHostName();
		} catch (UnknownHostException e) {
			System.out.println("Running without host info.");
		}
		return myName;
	}

}
