/*
 * Writes formatted messages to a log file rotated by line count, keeping a fixed number of older
 * files named with an index, such as logfile1.log. Each open rotates first, so every start begins
 * a new current file. doAppend rotates once the line count passes the limit. Open, write and close
 * are synchronized on the instance, which owns the writer and the line counter.
 */
package de.zendero.core.util.log.appender;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class RotatingFileAppender extends AbstractAppender implements Configurable {

	private static final String LOG_EXTENSION = ".log";
	private static final String NEW_LINE = System.getProperty("line.separator");

	private int currentLines = 0;
	private FileWriter currentWriter = null;

	private String settingFileName;
	private int settingLogFileCount;
	private int settingLinesPerFile;
	private boolean settingAppendLog;


	public RotatingFileAppender(String filename, int logfiles, int lines, boolean append) {
		settingFileName = filename;
		settingLogFileCount = logfiles;
		settingLinesPerFile = lines;
		settingAppendLog = append;
	}

	/**
	 * Defaults: "logfile", 5 files, 100 lines per file, no append.
	 */
	public RotatingFileAppender() {
		this("logfile");
		System.out.println("RotatingFileAppender");
	}

	public RotatingFileAppender(String filename) {
		this(filename, 5);
	}

	public RotatingFileAppender(String filename, int logfiles) {
		this(filename, logfiles, 100);
	}

	public RotatingFileAppender(String filename, int logfiles, int lines) {
		this(filename, logfiles, lines, false);
	}


	public void configure(Configuration conf) throws ConfigurationException {
		super.configure(conf);
		settingFileName = conf.getString("filename", settingFileName);
		settingLogFileCount = conf.getInt("logfileCount", settingLogFileCount);
		settingLinesPerFile = conf.getInt("linesPerFile", settingLinesPerFile);
		settingAppendLog = conf.getBoolean("append", settingAppendLog);
	}


	/**
	 * With a count of 5, logfile4.log is deleted, then logfile3.log, logfile2.log, logfile1.log
	 * and logfile.log each move up one index. This runs from the highest index down, so every
	 * rename targets a name already freed.
	 */
	private void rotateFiles() {
		File[] logfiles = new File[settingLogFileCount];
		logfiles[0] = new File(settingFileName + LOG_EXTENSION);

		int i;
		for (i = 1; i < settingLogFileCount; i++) {
			logfiles[i] = new File(settingFileName + i + LOG_EXTENSION);
		}

		logfiles[logfiles.length - 1].delete();

		if (settingLogFileCount > 1) {
			for (i = settingLogFileCount - 2; i >= 0; i--) {
				if (logfiles[i].exists()) {
					logfiles[i].renameTo(logfiles[i + 1]);
				}
			}
		}
	}

	private FileWriter getNextFileWriter(boolean initialize) throws IOException {
		// Closes the current writer first so its contents are flushed and complete before the file
		// is renamed.
		close();
		rotateFiles();
		currentLines = 0;
		currentWriter = new FileWriter(settingFileName + LOG_EXTENSION, settingAppendLog);
		return currentWriter;
	}

	protected synchronized void open() {
		try {
			currentWriter = getNextFileWriter(true);
		} catch (IOException e) {
			System.err.println("RotatingFileAppender: cannot open log file " + settingFileName + LOG_EXTENSION + ": " + e);
		}
	}

	protected synchronized void doAppend(String message) {
		try {
			currentLines++;

			if (currentLines > settingLinesPerFile) {
				currentWriter = getNextFileWriter(false);
				currentLines++;
			}

			// Reached when opening the writer failed, in open or during rotation.
			if (currentWriter == null) {
				System.err.println("RotatingFileAppender: log file not open, message dropped: " + message);
				return;
			}

			currentWriter.append(message + NEW_LINE);
			currentWriter.flush();

		} catch (IOException e) {
			System.err.println("RotatingFileAppender: cannot write log file " + settingFileName + LOG_EXTENSION + ": " + e);
		}
	}

	public synchronized void close() {
		try {
			if (currentWriter != null) {
				currentWriter.close();
				currentWriter = null;
			}
		} catch (IOException e) {
		}
	}


}
