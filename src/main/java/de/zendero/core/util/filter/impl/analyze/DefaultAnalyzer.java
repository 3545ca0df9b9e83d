/*
 * Writes a debug-level report for each read or written byte array: its length, the array as
 * rendered by the project's Arrays helper, and a filtered text form built by toAsciiString. Both
 * report methods share one static logger, which is created when the class initializes. Neither
 * method keeps state between calls.
 */
package de.zendero.core.util.filter.impl.analyze;

import de.zendero.core.util.Arrays;
import de.zendero.core.util.log.Logger;

public class DefaultAnalyzer implements Analyzer
{
    /**
     * Caches the class object handed to the logger; the ternary in LOG's initializer fills it once
     * through loadClass.
     */
    static Class analyzerClass;
    private static final Logger LOG = Logger.getLogger((analyzerClass == null ? analyzerClass = loadClass("de.zendero.core.util.filter.impl.analyze.Analyzer") : analyzerClass));

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be thrown
     * from a static field initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
 
    public void analyzeRead(final byte[] readData)
    {
        LOG.debug("===== Analyzation Result (Read) =====");
        // The array must not be null, because its length is read first.
        LOG.debug("bytes read: " + readData.length);
        LOG.debug("");
        LOG.debug("read data: " + Arrays.toString(readData));
        LOG.debug("");
        LOG.debug("read data (as string): " + toAsciiString(readData));
        LOG.debug("=====================================");
    }
 
    public void analyzeWrite(final byte[] writtenData)
    {
        LOG.debug("===== Analyzation Result (Write) =====");
        LOG.debug("bytes written: " + writtenData.length);
        LOG.debug("");
        LOG.debug("written data: " + Arrays.toString(writtenData));
        LOG.debug("");
        LOG.debug("written data (as string): " + toAsciiString(writtenData));
        LOG.debug("=====================================");
    } 
    
    /**
     * Keeps only LF, tab and bytes from 0x20 up, and drops 0x7F. Java bytes are signed, so 0x80 to
     * 0xFF are negative and are dropped too. CR is dropped as well. Example: {0x48, 0x0D, 0x0A,
     * (byte) 0xC3} gives "H" followed by a line feed.
     */
    private String toAsciiString(byte[] bytes)
    {
        StringBuffer newString = new StringBuffer();
        for ( int i = 0; i < bytes.length; i++ )
        {
            final byte b = bytes[i];
            if((b == 0x0A || // LF
                b == 0x09 || // tab
                b >= 0x20) &&
               b != 0x7F)
            {
                newString.append((char) b);
            }
        }
        
        return newString.toString();
    }
}
