/*
 * Accepts incoming connections that arrive over one long-lived outbound link to a relay, not over
 * a listening socket. acceptConnection loops: while no link is up it calls connectToRelay, which
 * opens one through the client built in initialize. Once a link is up it reads four-byte keywords,
 * echoes the two ping keywords, and returns a RelayConnection when the connection keyword and an
 * address arrive. Any failure goes through handleConnectionError, which tears the link down via
 * killRelayConnection and may sleep for a growing retry interval before the loop reconnects. The
 * shared link state (is, os, relay, connected) is replaced or cleared under relayLock, and a
 * KillerInputStream drops the link when reads stop for TIMEOUT_INTERVAL or the stream ends.
 */
package de.zendero.core.com.socket;

import de.zendero.core.com.AbstractServer;
import de.zendero.core.com.Client;
import de.zendero.core.util.Arrays;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.security.keystore.KeyStoreGetter;
import de.zendero.core.util.string.StringUtils;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TimerTask;

/**
 * Server that receives its connections through a relay.
 */
public class RelayServer extends AbstractServer implements Configurable {

    /**
     * Amount added to the retry sleep after each connection error, in milliseconds.
     */
    private static final long RETRY_ADD_INTERVAL = 10000;

    /**
     * Starting retry sleep in milliseconds; restored after every successful connect and whenever
     * the sleep would pass RETRY_MAX_INTERVAL.
     */
    private static final long RETRY_BASIC_INTERVAL = 20000;

    /**
     * Upper bound of the retry sleep: 300000 ms, five minutes.
     */
    private static final long RETRY_MAX_INTERVAL = 5 * 60000;

    private static final long SECOND = 1000;

    /**
     * Time without a successful read after which the relay link is killed: 80000 ms. It is also
     * the period at which KillerInputStream checks for this.
     */
    protected static final long TIMEOUT_INTERVAL = 80 * SECOND;

    /**
     * Created in initialize from url; connectToRelay opens every relay link through it, so
     * initialize must run first.
     */
    protected Client client;

    /**
     * Only connectToRelay sets this to true; kills and failed isConnected checks clear it, and it
     * is volatile because the timer thread also clears it.
     */
    protected volatile boolean connected = false;

    /**
     * Thread last seen blocking in acceptConnection; KillerInputStream interrupts it when the link
     * is killed from another thread.
     */
    private Thread connectionThread;

    /**
     * Sleep used by handleConnectionError, stepped up by increaseRetryInterval and kept between
     * RETRY_BASIC_INTERVAL and RETRY_MAX_INTERVAL.
     */
    private long currentRetryInterval = RETRY_BASIC_INTERVAL;

    protected final boolean debug;

    /**
     * Current relay input, a KillerInputStream once connected and null when no link is up;
     * RelayConnection input streams read their blocks through it as well.
     */
    protected volatile InputStream is;

    protected String jksKeyStorePath;

    /**
     * Time of the previous connection error in milliseconds, zero before the first; it decides
     * whether handleConnectionError sleeps.
     */
    private long lastErrorTime;

    protected volatile OutputStream os;

    /**
     * Current relay link; every RelayConnection created while it is up gets this same object.
     */
    protected volatile Connection relay;

    /**
     * Guards replacing and clearing is, os and relay, and serializes the KillerInputStream timeout
     * check with those changes.
     */
    private final Object relayLock = new Object ();

    /**
     * Daemon timer shared by every KillerInputStream of this server for its periodic timeout
     * checks, so it does not keep the JVM alive.
     */
    private final java.util.Timer TIMER = new java.util.Timer(true);

    /**
     * Cached class object used to create the logger.
     */
    static Class relayServerClass;

    /**
     * Internal logger.
     */
    private static final Logger log;

    /**
     * Resolves the class by name through classForName unless relayServerClass is already set, then
     * builds the logger from it.
     */
    static
    {
        if (null == relayServerClass)
        {
            relayServerClass = classForName ("de.zendero.core.com.socket.RelayServer");
        }
        log = Logger.getLogger (relayServerClass);
    }

    /**
     * Loads a class by name and turns ClassNotFoundException into a NoClassDefFoundError that
     * carries it as the cause; any throwable, including that error, leaves through rethrow
     * unchanged.
     */
    static Class classForName (final String className)
    {
        try
        {
            try
            {
                return Class.forName (className);
            }
            catch (ClassNotFoundException e)
            {
                throw (NoClassDefFoundError) new NoClassDefFoundError ().initCause(e);
            }
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Four-byte ping keyword; when the relay sends it, acceptConnection writes the same four bytes
     * back.
     */
    private static final byte ping1[] = new byte[] { -54, -2, -81, -2 };

    /**
     * Second ping keyword, echoed back the same way as ping1.
     */
    private static final byte ping2[] = new byte[] { -34, -83, -70, -66 };

    /**
     * Keyword that announces a new connection; acceptConnection then reads the address string that
     * follows it.
     */
    private static final byte cnest[] = new byte[] { -85, -83, -70, -66 };

    /**
     * Relay address; configure builds it with a brp: prefix, which initialize strips before
     * passing it to the client factory.
     */
    protected String url = null;

    public RelayServer ()
    {
        super ();

        // The logging level is read once here, so later level changes do not affect the debug
        // output of this instance.
        debug = log.isDebugEnabled ();
    }

    /**
     * @param url
     */
    public RelayServer (final String url)
    {
        super ();

        this.url = url;

        debug = log.isDebugEnabled ();
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.zendero.core.util.conf.Configurable#configure(de.zendero.core.util.conf.Configuration)
     */
    public void configure (final Configuration conf) throws ConfigurationException
    {
        // Takes the relay host and key store path from the configured KeyStoreGetter; without one
        // it fails with a RuntimeException, not a ConfigurationException.
        KeyStoreGetter keyStoreGetter = (KeyStoreGetter) conf.getObject ("keyStoreGetter", null);

        if (null == keyStoreGetter)
        {
            throw new RuntimeException ("You need to configure keyStoreGetter for RelayServer");
        }

        url = "brp:authsocket://" + keyStoreGetter.getObjectProviderHost () + ":" + "8888";

        jksKeyStorePath = keyStoreGetter.getJksKeyStorePath ();
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.zendero.core.com.AbstractServer#initialize()
     */
    protected void initialize () throws IOException
    {
        if (debug)
        {
            log.debug ("Starting RelayServer for URL " + url);
        }

        // Rejects a missing url before any client is created; the no-argument constructor leaves
        // url null until configure sets it.
        if (StringUtils.isEmpty (url))
        {
            throw new RuntimeException ("no URL set");
        }

        if (url.startsWith ("brp:"))
        {
            url = url.substring (4);
        }

        client = (de.zendero.core.com.ClientFactory.getInstance ()).createClient (url);

        // An AuthSocketClient gets its key manager loaded from jksKeyStorePath, and with no path
        // set the server refuses to start; other client types are used without one.
        if (client instanceof AuthSocketClient && jksKeyStorePath != null)
        {
            ((AuthSocketClient) client).initKeyManager (jksKeyStorePath);
        }
        else if (client instanceof AuthSocketClient)
        {
            throw new RuntimeException ("You need to set jksTrustStorePath for RelayServer");
        }
    }

    /**
     * Checks the link without blocking: a missing stream, or an IOException from available (which
     * a killed KillerInputStream always throws), clears connected.
     */
    private boolean isConnected ()
    {
        // Copies is once, so a concurrent kill that nulls the field cannot cause a
        // NullPointerException between the check and the call.
        final InputStream in = is;

        if ((in == null) || (os == null))
        {
            if (debug)
            {
                log.debug ("kill connection");
            }

            connected = false;

        }
        else
        {
            try
            {
                in.available ();
            }
            catch (IOException e)
            {
                if (debug)
                {
                    log.debug ("kill connection");
                }

                connected = false;
            }
        }
        return connected;
    }

    /**
     * Closes both streams and the relay link and clears all link state under relayLock, so a
     * timer-driven kill and a reconnect never interleave; a failing close of the relay is only
     * logged.
     */
    private void killRelayConnection ()
    {
      synchronized (relayLock)
      {
        StreamUtils.closeConnection (is);
        StreamUtils.closeConnection (os);

        if (relay != null)
        {
            try
            {
                relay.close ();
            }
            catch (Exception ex)
            {
                if (debug)
                {
                    log.debug ("failed to close relay", ex);
                }
            }
        }

        is = null;
        os = null;
        relay = null;
        connected = false;
      }
    }

    /**
     * @see de.zendero.core.com.AbstractServer#acceptConnection()
     */
    protected Connection acceptConnection () throws IOException
    {

        // Each pass either reconnects or reads keywords from the live link, and every error ends
        // in handleConnectionError before the next pass; the method returns only a
        // RelayConnection.
        for (;;)
        {
            if (!isConnected ())
            {
                connectToRelay ();
            }
            else
            {

                String address = null;
                if (debug)
                {
                    log.debug ("waiting for connections");
                }

                // Keywords are exactly four bytes and are read fully, so a partial keyword blocks
                // until the rest arrives or the stream fails.
                byte keyword[] = new byte[4];

                try
                {
                    while (isConnected ())
                    {
                        // Recorded on every pass so a timeout kill from the timer thread can
                        // interrupt this thread while it blocks in readFully.
                        connectionThread = Thread.currentThread ();

                        StreamUtils.readFully (is, keyword);

                        if (Arrays.equals (keyword, cnest))
                        {
                            if (debug)
                            {
                                log.debug ("got connection");
                            }

                            // The address comes right after the keyword; 100 is passed on to
                            // StreamUtils.readString.
                            address = StreamUtils.readString (is, 100);

                            if (debug)
                            {
                                log.debug ("address is " + address);
                            }

                            break;
                        }
                        else if (Arrays.equals (keyword, ping1))
                        {
                            if (debug)
                            {
                                log.debug ("pinging CAFE AFFE");
                            }

                            // Echoing a ping answers the relay, and the ping itself was a
                            // successful read, so an idle but pinged link keeps the
                            // KillerInputStream timeout from firing.
                            os.write (ping1);
                            os.flush ();
                        }
                        else if (Arrays.equals (keyword, ping2))
                        {
                            if (debug)
                            {
                                log.debug ("pinging DEAD BABE");
                            }

                            os.write (ping2);
                            os.flush ();
                        }
                        else
                        {
                            // Any other keyword drops the link through the catch below, and the
                            // next pass rebuilds it.
                            throw new IOException ("unexpected keyword!");
                        }
                    }

                    // address is still null only when the loop ended because isConnected turned
                    // false, for example after a timeout kill.
                    if (address != null)
                    {
                        if (debug)
                        {
                            log.debug ("returning RelayConnection");
                        }

                        // Hands out the shared relay link, which stays with this server; closing
                        // the RelayConnection does not close it.
                        return new RelayConnection (address, relay);
                    }
                    else
                    {
                        if (debug)
                        {
                            log.warn ("communication error - address is null - retrying");
                        }

                        handleConnectionError ();
                    }
                }
                catch (Exception e)
                {
                    // Catches every exception from reading or writing, including the one for an
                    // unknown keyword, so relay trouble never ends acceptConnection.
                    log.warn ("communication error", e);
                    handleConnectionError ();
                }
            }
        }
    }

    /**
     * Drops the link, then sleeps only when errors come close together. Example: with the interval
     * raised to 30000 ms, a previous error less than 60000 ms ago causes a 30000 ms sleep; the
     * first error, with lastErrorTime zero, retries at once.
     */
    protected void handleConnectionError ()
    {
        killRelayConnection ();

        long lastError = lastErrorTime;
        lastErrorTime = System.currentTimeMillis ();

        // The interval is raised before the comparison, so both the window and the sleep use the
        // new value.
        increaseRetryInterval ();

        if (lastError > System.currentTimeMillis () - (currentRetryInterval * 2))
        {
            if (debug)
            {
                log.debug ("retrying in " + currentRetryInterval + "ms");
            }

            try
            {
                // An interrupt, as sent by killConnection, only cuts the sleep short; the thread's
                // interrupted status is not restored.
                Thread.sleep (currentRetryInterval);
            }
            catch (InterruptedException e)
            {
                // ignore
            }
        }
        else
        {
            if (debug)
            {
                log.debug ("retrying immediately!");
            }
        }
    }

    /**
     * Adds RETRY_ADD_INTERVAL and wraps around instead of capping: 20000 ms reaches 300000 ms in
     * 28 steps, and the next step, 310000 ms, falls back to 20000 ms.
     */
    private void increaseRetryInterval ()
    {
        currentRetryInterval += RETRY_ADD_INTERVAL;

        if (currentRetryInterval > RETRY_MAX_INTERVAL)
        {
            resetRetryInterval ();
        }
    }

    protected void resetRetryInterval ()
    {
        currentRetryInterval = RETRY_BASIC_INTERVAL;
    }

    /**
     * Opens a new link through client and wraps its input in a KillerInputStream with
     * TIMEOUT_INTERVAL. Any exception is logged and passed to handleConnectionError, so
     * acceptConnection just tries again on its next pass.
     */
    protected void connectToRelay ()
    {
        try
        {
            if (debug)
            {
                log.debug ("connecting to relay on " + url);
            }

            // Cleared first so the link counts as down while the new streams are set up.
            connected = false;

            synchronized (relayLock)
            {
                // The fields are assigned together under relayLock, so a timer check sees either
                // the old or the new input stream; creating the KillerInputStream also schedules
                // its timeout task.
                relay = client.openConnection ();

                is = new KillerInputStream (relay.getInputStream (), TIMEOUT_INTERVAL);
                os = relay.getOutputStream ();
            }

            // A successful connect restarts the backoff from RETRY_BASIC_INTERVAL.
            resetRetryInterval ();

            connected = true;

            if (debug)
            {
                log.debug ("connected");
            }
        }
        catch (IOException e)
        {
            log.error ("failed to connect to relay", e);

            handleConnectionError ();
        }
        catch (Exception e)
        {
            log.error ("failed to connect to relay", e);

            handleConnectionError ();
        }
    }

    public de.zendero.core.util.net.URL getServerUrl ()
    {
        // Built from url as it stands, which after initialize no longer has the brp: prefix.
        return new de.zendero.core.util.net.URL (url);
    }

    /**
     * @param jksKeyStorePath
     */
    public void setJksKeyStorePath (final String jksKeyStorePath)
    {

        this.jksKeyStorePath = jksKeyStorePath;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString ()
    {
        return url;
    }

    /**
     * One accepted connection carried over the shared relay link. Input arrives in length-prefixed
     * blocks read from the server's current input stream, and output goes straight to the relay
     * link; close on it or its streams only sets flags.
     */
    class RelayConnection implements Connection
    {
        private final RelayServer server = RelayServer.this;

        /**
         * Set by close; after that every read, write and available on streams of this connection
         * throws IOException.
         */
        private boolean connectionClosed;

        private Connection relay;

        public RelayConnection (final String ownAddress, final Connection relay)
        {
            this.address = ownAddress;
            this.relay = relay;
        }

        /**
         * @see de.zendero.core.util.io.Connection#close()
         */
        public void close ()
        {
            connectionClosed = true;
        }

        private String address;

        /**
         * @return Returns the address.
         */
        public String getAddress ()
        {
            return address;
        }

        /**
         * Each call returns a new stream with its own block buffer and position; the relay input
         * is only the filter's target, while the data is taken from the server's is.
         */
        public InputStream getInputStream () throws IOException
        {
            return new FilterInputStream (relay.getInputStream ()) {
                private boolean closed;

                // Holds one block; a block carries at most 254 data bytes, because a length of 255
                // is the end marker.
                private byte buffer[] = new byte[0xFF];

                // bufferIndex is the next byte in buffer; available counts the bytes left in the
                // block, where 0 means a new block must be read and -1 means the end marker was
                // seen.
                private int bufferIndex, available;

                // Each block starts with a length byte; 0xFF marks the end of the stream.
                private void readNextBlock () throws IOException
                {
                    // Example: a length byte of 3 followed by three data bytes gives available 3
                    // and bufferIndex 0, while a length byte of 255 sets available to -1 for good.
                    available = StreamUtils.readUnsignedByte (RelayConnection.this.server.is);

                    if (available == 0xFF)
                    {
                        available = -1;
                    }
                    else
                    {
                        bufferIndex = 0;
                        StreamUtils.readFully (RelayConnection.this.server.is, buffer, bufferIndex, available);
                    }
                }

                /**
                 * @see java.io.InputStream#available()
                 */
                public int available () throws IOException
                {
                    // Reports only what is left of the current block without reading ahead, and -1
                    // after the end marker.
                    if (closed || connectionClosed)
                    {
                        throw new IOException ("connection was closed");
                    }

                    return available;
                }

                /**
                 * @see java.io.InputStream#read()
                 */
                public int read () throws IOException
                {
                    if (closed || connectionClosed)
                    {
                        throw new IOException ("connection was closed");
                    }

                    int i;

                    // When the block is used up, the next one is read and the call repeats; a
                    // zero-length block just leads to one more block read.
                    if (available < 0)
                    {
                        i = -1;
                    }
                    else if (available == 0)
                    {
                        readNextBlock ();
                        i = read ();
                    }
                    else
                    {
                        // Masks to 0..255 so byte values above 127 are not returned as negatives
                        // that would look like end of stream.
                        i = (buffer[bufferIndex] & 0xFF);

                        available--;
                        bufferIndex++;
                    }

                    return i;
                }

                /**
                 * @see java.io.InputStream#read(byte[])
                 */
                public int read (final byte b[]) throws IOException
                {
                    return read (b, 0, b.length);
                }

                /**
                 * @see java.io.InputStream#read(byte[], int, int)
                 */
                public int read (final byte b[], final int off, final int len) throws IOException
                {
                    if (closed || connectionClosed)
                    {
                        throw new IOException ("connection was closed");
                    }

                    int read;

                    // Copies at most what is left of the current block and never spans two blocks;
                    // e.g. 10 bytes left and len 50 returns 10.
                    if (available < 0)
                    {
                        read = -1;
                    }
                    else if (available == 0)
                    {
                        readNextBlock ();
                        read = read (b, off, len);
                    }
                    else
                    {
                        read = Math.min (available, len);

                        System.arraycopy (buffer, bufferIndex, b, off, read);

                        available -= read;
                        bufferIndex += read;
                    }

                    return read;
                }

                /**
                 * @see java.io.InputStream#close()
                 */
                public void close () throws IOException
                {
                    // Marks only this stream as closed; the relay link and other streams stay
                    // usable.
                    closed = true;
                }
            };
        }

        /**
         * @see de.zendero.core.util.io.Connection#getOutputStream()
         */
        public OutputStream getOutputStream () throws IOException
        {
            // Every write passes straight through to the relay link's output, after checking that
            // neither this stream nor the connection is closed.
            return new FilterOutputStream (relay.getOutputStream ()) {
                private boolean closed;

                /**
                 * @see java.io.OutputStream#write(int)
                 */
                public void write (final int i) throws IOException
                {
                    if (closed || connectionClosed)
                    {
                        throw new IOException ("connection was closed");
                    }
                    out.write (i);
                }

                /**
                 * @see java.io.OutputStream#write(byte[])
                 */
                public void write (final byte b[]) throws IOException
                {
                    if (closed || connectionClosed)
                    {
                        throw new IOException ("connection was closed");
                    }
                    out.write (b);
                }

                /**
                 * @see java.io.OutputStream#write(byte[], int, int)
                 */
                public void write (final byte b[], final int off, final int len) throws IOException
                {
                    if (closed || connectionClosed)
                    {
                        throw new IOException ("connection was closed");
                    }
                    out.write (b, off, len);
                }

                /**
                 * @see java.io.OutputStream#close()
                 */
                public void close () throws IOException
                {
                    // Only sets the flag; the relay output is neither flushed nor closed here.
                    closed = true;
                }
            };
        }
    }

    /**
     * Throws t unchanged while callers treat it as unchecked: T is erased, so the cast performs no
     * check. The RuntimeException return type lets callers write throw rethrow(t), although the
     * method never returns.
     */
    private final static <T extends Throwable> RuntimeException rethrow (final Throwable t) throws T
    {
        throw (T) t;
    }

    /**
     * Input stream that kills the relay connection on end of stream or when nothing was read within the timeout.
     */
    protected class KillerInputStream extends InputStream
    {
        private final RelayServer server = RelayServer.this;

        /**
         * Time of the last read that returned something other than end of stream; volatile because
         * the timer thread compares it with the timeout.
         */
        private volatile long lastRead = System.currentTimeMillis ();

        /**
         * Set once the link has been killed; from then on available throws, which is how
         * isConnected notices the kill.
         */
        private boolean killed = false;

        private InputStream is;

        private long timeout;

        private TimerTask killTask;

        /**
         * @param is
         * @param timeout
         */
        public KillerInputStream (final InputStream is, final long timeout)
        {
            super ();

            this.is = is;
            this.timeout = timeout;

            // Runs every timeout milliseconds on the shared daemon TIMER, starting one timeout
            // after creation.
            killTask = new TimerTask () {
                /**
                 * @see java.util.TimerTask#run()
                 */
                public void run ()
                {
                    synchronized (server.relayLock)
                    {
                        // A task whose stream is no longer the server's input belongs to a
                        // replaced link and only cancels itself. Otherwise it kills when the last
                        // read is more than timeout old: with a read 1 s after creation and an 80
                        // s timeout, the check at 80 s passes and the one at 160 s kills.
                        if (server.is != KillerInputStream.this)
                        {
                            cancel ();
                        }
                        else if (lastRead < System.currentTimeMillis () - timeout)
                        {
                            if (debug)
                            {
                                log.debug ("timeout - killing connection!");
                            }

                            killConnection ();
                        }
                    }
                }
            };

            TIMER.schedule (killTask, timeout, timeout);
        }

        /**
         * Tears the link down via killRelayConnection, marks this stream as killed and interrupts
         * the accepting thread, unless the kill runs on that thread itself, as it does when a read
         * there hits end of stream.
         */
        private void killConnection ()
        {
            if (debug)
            {
                log.debug ("killing connection!");
            }

            killRelayConnection ();

            killed = true;

            if (server.connectionThread != null && Thread.currentThread () != server.connectionThread)
            {
                server.connectionThread.interrupt ();
            }

            // Stops the periodic check, since this stream's link is gone.
            killTask.cancel ();
        }

        /**
         * End of stream from the relay kills the link; any other result, including zero bytes
         * read, counts as activity and refreshes lastRead.
         */
        private int killIfNeeded (final int i)
        {
            if (i == -1)
            {
                killConnection ();
            }
            else
            {
                lastRead = System.currentTimeMillis ();
            }
            return i;
        }

        /**
         * @see java.io.InputStream#available()
         */
        public int available () throws IOException
        {
            // Throws after a kill; otherwise it returns InputStream's default of 0 without asking
            // the wrapped stream.
            if (killed)
            {
                throw new IOException ();
            }

            return super.available ();
        }

        /**
         * @see java.io.InputStream#read()
         */
        public int read () throws IOException
        {
            // Reads go straight to the wrapped stream even after a kill; only the result is
            // checked.
            int i = is.read ();

            return killIfNeeded (i);
        }

        /**
         * @see java.io.InputStream#read(byte[])
         */
        public int read (final byte b[]) throws IOException
        {
            int i = is.read (b);

            return killIfNeeded (i);
        }

        /**
         * @see java.io.InputStream#read(byte[], int, int)
         */
        public int read (final byte b[], final int s, final int len) throws IOException
        {
            int i = is.read (b, s, len);

            return killIfNeeded (i);
        }

        /**
         * @see java.io.InputStream#close()
         */
        public void close () throws IOException
        {
            // super.close does nothing for InputStream, so the wrapped stream stays open here, and
            // the relay itself is closed by killRelayConnection.
            killTask.cancel ();

            super.close ();
        }
    }
}
