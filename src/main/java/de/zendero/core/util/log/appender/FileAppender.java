/*
 * Appends each formatted message plus the platform line separator to a file, which is opened in
 * append mode on the first event. It flushes after every write so each line reaches the file at
 * once.
 */
package de.zendero.core.util.log.appender;

import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.log.Formatter;

import java.io.FileWriter;
import java.io.IOException;

public class FileAppender extends AbstractAppender {

	private static final String NEWLINE = System.getProperty("line.separator");

	private FileWriter writer;
	/**
	 * Used exactly as given, with no extension added; the "filename" configuration key overrides
	 * it.
	 */
	private String filename = "logfile";

	public FileAppender() {
	}

	public FileAppender(String filename) {
		this.filename = filename;
	}

	public void configure(Configuration conf) throws ConfigurationException {
		super.configure(conf);
		filename = conf.getString("filename", filename);
		formatter = (Formatter) conf.getObject("formatter", formatter);
	}

	protected void open() {
		try {
			writer = new FileWriter(filename, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void doAppend(String message) {
		// If open failed, writer stays null and messages are discarded without notice.
		if (writer == null) {
			return;
		}
		try {
			writer.append(message + NEWLINE);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
