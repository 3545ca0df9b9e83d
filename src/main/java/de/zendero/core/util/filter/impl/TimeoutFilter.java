/*
 * Limits how long the remaining filter chain may run by scheduling a task that closes both streams
 * once the timeout passes. The IOException this close causes is reported as a handshake timeout.
 * One static Timer serves every instance, and the task is cancelled in finally however the chain
 * ends.
 */
package de.zendero.core.util.filter.impl;

import de.zendero.core.util.concurrent.AtomicBoolean;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class TimeoutFilter implements ConnectionFilter, Configurable
{
    /**
     * Shared by all instances; its single background thread runs every pending close.
     */
    private static final Timer TIMER = new Timer();

    /**
     * Milliseconds, as passed to Timer.schedule, so 7000 is seven seconds unless configure or
     * setTimeout changes it.
     */
    private long timeout = 7000;

    public TimeoutFilter()
    {
    }

    public TimeoutFilter(long timeout)
    {
        this.timeout = timeout;
    }

    public void configure(Configuration conf)
        throws ConfigurationException
    {
        this.timeout = conf.getLong("timeout", timeout);
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    public void doFilter(final InputStream in, final OutputStream out,
        ConnectionParameters params, ConnectionFilterChain chain)
        throws IOException
    {
        // Set by the timer thread before closing, so the catch block can tell a forced close from
        // any other I/O error.
        final AtomicBoolean timedOut = new AtomicBoolean(false);
        // closes the streams when the rest of the chain takes too long
        TimerTask timeoutTask = new TimerTask()
        {
            public void run()
            {
                timedOut.set(true);
                StreamUtils.closeConnection(out);
                StreamUtils.closeConnection(in);
            }
        };
        TIMER.schedule(timeoutTask, timeout);
        try
        {
            chain.doFilter(in, out, params);
        } catch (IOException e)
        {
            // Only IOExceptions are rewritten, and only after a timeout; any other IOException is
            // rethrown as is.
            if (timedOut.get())
            {
                throw new IOException("timeout in handshake");
            }
            throw e;
        } finally
        {
            // Cancels the pending close once the chain has returned or failed.
            timeoutTask.cancel();
        }
    }
}
