/*
 * Finds nearby Bluetooth devices by running the hcitool scan command as a child process and
 * turning its text output into a list of address strings. inquirey runs a scan and swaps the
 * stored list under a lock, and getDevices hands out that stored list under the same lock. The
 * scan helper polls the process and collects its standard output and error lines. The parser logs
 * an error line if there is one; otherwise it keeps the first tab-separated field of each result
 * line.
 */
package de.zendero.core.com.bluetooth;

import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * JSEDeviceDiscovery provides a implementation of the DeviceDiscovery interface with finding devices in range.
 */
public class JseDeviceDiscovery implements DeviceDiscovery
{
    private static final String DNE_ERROR = "Device is not available: Success";
    private static final String STARTING_SCAN = "Scanning ...";

    /**
     * Class object cached here by the static block, which uses it to obtain the logger.
     */
    static Class jseDeviceDiscoveryClass;
    private static final Logger log;

    static
    {
        Class c;
        // On first class initialization this field is still null, so the class is looked up by
        // name.
        if (jseDeviceDiscoveryClass == null)
        {
            c = classForName("de.zendero.core.com.bluetooth.JseDeviceDiscovery");
            jseDeviceDiscoveryClass = c;
        }
        else
            c = jseDeviceDiscoveryClass;
        log = Logger.getLogger(c);
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class is rethrown as an Error carrying the original ClassNotFoundException
            // as its cause, so callers need no checked handler.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }

    /** The sync. */
    private final Object sync = new Object();

    /** The devices. */
    private Vector devices = new Vector();

    /**
     * Instantiates a new jSE device discovery.
     */
    public JseDeviceDiscovery()
    {
    }

    @Override
    public void inquirey()
    {
        synchronized (sync)
        {
            // The scan runs while holding the lock, so a concurrent getDevices waits until the new
            // list is assigned. The previous Vector is replaced, not modified.
            devices = getDevicesInRange();
        }

    }

    @Override
    public Vector getDevices()
    {
        synchronized (sync)
        {
            // Returns the shared Vector itself. A later inquiry assigns a new Vector instead of
            // changing this one, so a held reference keeps the older result.
            return devices;
        }
    }

    /**
     * Gets the devices in range.
     *
     * @return the devices in range
     */
    private Vector getDevicesInRange()
    {
        Vector vDevices = new Vector();

        try
        {
            // Index 0 holds the standard output lines and index 1 the standard error lines.
            // Runtime.exec splits the command string on whitespace.
            Vector v[] = executeLinuxShellCmd("hcitool scan --flush");

            // Always output error messages
            if (v[1].size() > 0)
            {
                for (Enumeration e = v[1].elements(); e.hasMoreElements(); ) {
                    String sError = (String)e.nextElement ();

                    if(sError.equalsIgnoreCase(DNE_ERROR))
                    {
                        log.error("ERROR: Device not avaliable");
                    }
                    else
                    {
                        log.error("ERROR:  " + sError);
                    }
                    // Only the first error line is logged. The method then returns the list from
                    // the previous inquiry, so inquirey keeps that stored list.
                    return devices;
                }
            }

            if (v[0].size() > 0)
            {
                Enumeration e = v[0].elements();
                String sLine = (String)e.nextElement ();
                // Results are parsed only when the first output line matches the scan banner,
                // ignoring case. Otherwise the empty list is returned.
                if (sLine.equalsIgnoreCase(STARTING_SCAN))
                {
                    if (log.isDebugEnabled())
                        log.debug("Scan started...");
                    while (e.hasMoreElements())
                    {
                        sLine = (String)e.nextElement();
                        // For the line "\t00:11:22:33:44:55\tPhone", trimming and removing colons
                        // gives "001122334455\tPhone", and the first tab token "001122334455" is
                        // stored. A blank line leaves no token, so nextToken throws and the catch
                        // below ends parsing with the devices collected so far.
                        sLine = sLine.trim().replace(":", "");
                        if (log.isDebugEnabled())
                            log.debug("\t" + sLine);
                        StringTokenizer st= new StringTokenizer(sLine, "\t");
                        vDevices.addElement(st.nextToken());
                    }
                }
            }
        }
        catch(Exception e)
        {
            log.error("Error during inqirey.", e);
        }
        return vDevices;
    }

    /**
     * Execute linux shell cmd.
     *
     * @param sCmd
     *            the command
     *
     * @return the vector[]
     */
    private static Vector[] executeLinuxShellCmd(String sCmd)
    {
        Vector iErr;
        Vector dIn;
        dIn = new Vector();
        iErr = new Vector();
        DataInputStream dis = null;
        DataInputStream eis = null;
        DataOutputStream dos = null;
        try
        {
            Process process = Runtime.getRuntime().exec(sCmd);
            dos = new DataOutputStream(process.getOutputStream());
            dis = new DataInputStream(process.getInputStream());
            eis = new DataInputStream(process.getErrorStream());
            boolean bStillRunning = true;
            // Polls every 100 ms. Each pass drains the bytes already buffered on both pipes, then
            // checks for exit; exitValue throws IllegalThreadStateException while the process
            // still runs, which keeps the loop going.
            do {
                while (dis.available() > 0)
                {
                    dIn.add(StreamUtils.readLine(dis));
                }
                while (eis.available() > 0)
                {
                    iErr.add(StreamUtils.readLine(eis));
                }
                try
                {
                    process.exitValue();
                    bStillRunning = false;
                }
                catch (IllegalThreadStateException e)
                {
                    // don't need catch code.
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException ignored)
                {
                }
            } while (bStillRunning);
            // Drains output written between the last poll and the process exit.
            while (dis.available() > 0)
            {
                dIn.add(StreamUtils.readLine(dis));
            }
            while (eis.available() > 0)
            {
                iErr.add(StreamUtils.readLine(eis));
            }
            dos.flush();
        }
        catch (IOException e)
        {
            // On an I/O failure the lines collected so far are still returned.
            log.error("Exception in scan process ", e);
        }
        finally
        {
            StreamUtils.closeConnection(eis);
            StreamUtils.closeConnection(dos);
            StreamUtils.closeConnection(dis);
        }
        return new Vector[] { dIn, iErr };
    }

}
