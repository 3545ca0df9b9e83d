/*
 * Logs a one-line snapshot of thread count and heap usage. start() launches a thread that calls
 * getInfo() and logs the result at info level every five seconds, and getInfo() reads the Runtime
 * captured in the constructor.
 */
package de.zendero.core.util.system;

import de.zendero.core.util.activity.Startable;
import de.zendero.core.util.log.Logger;

/**
 * Utility class to log all system information like memory and threads
 *
 */
public class LogSystemInfo implements Startable
{
    private static final Logger log = Logger.getLogger(LogSystemInfo.class);

    private Runtime rt;

    public LogSystemInfo()
    {
        rt = Runtime.getRuntime();
    }

    public void start()
    {
        new Thread() {
            public void run() {
                while (true) {
                    log.info(getInfo());
                    try {
                        Thread.sleep(5000L);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public String getInfo() {
        // The free percentage multiplies by 100 before the integer division, so 30 MB free of 128
        // MB total gives 23. Used memory is total minus free, truncated to whole kilobytes.
        return "system info: "
            + Thread.activeCount() + " threads, "
             + (rt.freeMemory() * 100L / rt.totalMemory()) + "% free memory "
             + "(=" + ((rt.totalMemory() - rt.freeMemory()) / 1024) + "kb used)";
    }

}
