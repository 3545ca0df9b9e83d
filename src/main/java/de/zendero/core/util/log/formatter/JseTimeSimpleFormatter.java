/*
 * Overrides the stack trace hook of TimeSimpleFormatter so the trace is written into the log line
 * after a line break instead of to standard error, decoded with the platform default charset.
 */
package de.zendero.core.util.log.formatter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class JseTimeSimpleFormatter extends TimeSimpleFormatter {

	@Override
	public void appendStackTrace(StringBuffer stringBuffer, Throwable t) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.printStackTrace(new PrintStream(out));
		stringBuffer.append('\n').append(new String(out.toByteArray()));
	}
}
