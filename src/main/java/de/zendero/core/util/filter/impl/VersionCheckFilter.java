/*
 * Checks before the rest of the chain that client and server use the same protocol version. The
 * client writes three fixed bytes and then its version string; the server reads and compares them.
 * On a bad header or a different version, the server aborts the chain with EOFInputStream.INSTANCE
 * in place of the real input and does not continue.
 */
package de.zendero.core.util.filter.impl;

import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.io.EOFInputStream;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This filter checks that both sides use the same protocol version.
 */
public class VersionCheckFilter implements ConnectionFilter
{
    private static final Logger log = Logger.getLogger(VersionCheckFilter.class);

    /**
     * Must be set before doFilter; the server side calls version.equals, so a null version fails
     * there.
     */
    private String version;

    public VersionCheckFilter()
    {
    }

    public VersionCheckFilter(String version)
    {
        this.version = version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public void doFilter(InputStream in, OutputStream out, ConnectionParameters params,
        ConnectionFilterChain chain)
        throws IOException
    {
        boolean weAreOnServerSide = params.isServerSide();
        if (weAreOnServerSide)
        {
            // The reads short-circuit at the first differing byte, and end of stream (-1) also
            // fails the check.
            if (in.read() != 186 || in.read() != 19 || in.read() != 5)
            {
                log.debug("received illegal message header");
                chain.abort(EOFInputStream.INSTANCE, out, params);
                return;
            }
            // Reads the string that writeString sends from the client, passing 50 as the limit.
            String versionOfPartner = StreamUtils.readString(in, 50);
            if (!version.equals(versionOfPartner))
            {
                log.warn("protocol versions are not equal, own=" + version
                    + ", other=" + versionOfPartner);
                chain.abort(EOFInputStream.INSTANCE, out, params);
                return;
            } else
            {
                log.debug("protocol versions are equal");
            }
        } else
        {
            // The same three bytes in the same order that the server checks.
            out.write(186);
            out.write(19);
            out.write(5);
            StreamUtils.writeString(version, out);
            out.flush();
        }
        // Both sides continue here; the client does not wait for any answer from the server.
        chain.doFilter(in, out, params);
    }

}
