/*
 * Writes formatted messages to filename.log and rotates by size. On open, an existing filename.log
 * becomes filename.1.log and older numbered files move up by one. After any write that leaves the
 * file larger than maxFileSize, the appender closes and reopens, which rotates again. A maxFiles
 * of -1 keeps every numbered file.
 */
package de.zendero.core.util.log.appender;

import de.zendero.core.util.collections.Collections;
import de.zendero.core.util.collections.Comparator;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;

public class NewRotatingFileAppender extends AbstractAppender implements Configurable {

	private static final String NEW_LINE = System.getProperty("line.separator");

	private FileWriter currentWriter;
	private File logfile;

	/**
	 * 10240 * 1024 = 10,485,760 bytes.
	 */
	private long maxFileSize = 10240 * 1024;
	private String filename = "logfile";
	private int maxFiles = -1;

	public NewRotatingFileAppender() {
	}

	public NewRotatingFileAppender(String filename, int maxFiles, long maxFileSize) {
		this.filename = filename;
		this.maxFiles = maxFiles;
		this.maxFileSize = maxFileSize;
	}

	public void configure(Configuration conf) throws ConfigurationException {
		super.configure(conf);
		maxFileSize = (conf.getLong("maxFileSize", maxFileSize));
		maxFiles = conf.getInt("maxFiles", maxFiles);
		filename = conf.getString("filename", filename);
	}

	protected void open() {
		if (new File(filename + ".log").exists()) {
			renameFiles();
		}
		try {
			logfile = new File(filename + ".log");
			currentWriter = new FileWriter(logfile, false);
		} catch (IOException e) {
			System.err.println("failed to open file writer");
			e.printStackTrace();
		}
	}

	private void renameFiles() {
		final File base = new File(filename);
		final File logdir = base.getAbsoluteFile().getParentFile();
		// Matches numbered backups such as logfile.3.log in the directory of filename, excluding
		// the current logfile.log.
		String[] logfiles = logdir.list(new FilenameFilter() {

			public boolean accept(File dir, String name) {
				return name.startsWith(base.getName() +".") && name.endsWith(".log") && !name.equals(base.getName() + ".log");
			}

		});
		Vector names = Collections.arrayToVector(logfiles);
		final int startPos = base.getName().length() + 1;
		// Sorts by number, highest first, so each file moves into a number that has already been
		// vacated.
		Collections.sort(names, new Comparator() {
			public int compare(Object name1, Object name2) {
				int n1 = getNumber((String) name1, startPos);
				int n2 = getNumber((String) name2, startPos);
				return n2 - n1;
			}
		});
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			int num = getNumber(name, startPos);
			// Example with maxFiles 3 and backups 1 to 3: logfile.3.log is deleted, 2 becomes 3,
			// and 1 becomes 2. Then logfile.log becomes logfile.1.log.
			if (maxFiles == -1 || num < maxFiles) {
				boolean renamed = new File(logdir, name).renameTo(new File(filename + "." + (num + 1) + ".log"));
				if (!renamed) System.err.println("failed to rename file " + name + "!");
			} else if (num >= maxFiles) {
				boolean deleted = new File(logdir, name).delete();
				if (!deleted) System.err.println("failed to delete file " + name);
			}
		}
		boolean renamed = new File(filename + ".log").renameTo(new File(filename + ".1.log"));
		if (!renamed) System.err.println("failed to rename file " + filename + ".log!");
	}

	private int getNumber(String filename, int startPos) {
		// For "logfile.12.log", startPos is 8, giving "12". A non-numeric middle part makes
		// parseInt throw.
		return Integer.parseInt(filename.substring(startPos, filename.lastIndexOf(".")));
	}

	protected void doAppend(String message) {
		if (currentWriter == null) return;
		try {
			currentWriter.append(message + NEW_LINE);
			currentWriter.flush();
		} catch (IOException e) {
			System.err.println("failed to write message");
			e.printStackTrace();
		}
		// The size is checked after writing, so a file can exceed maxFileSize by up to one
		// message.
		if (logfile.length() > maxFileSize) {
			close();
			open();
		}
	}

	public void close() {
		if (currentWriter == null) return;
		try {
			currentWriter.close();
		} catch (IOException e) {
			System.err.println("failed to close logfile");
			e.printStackTrace();
		}
	}

}
