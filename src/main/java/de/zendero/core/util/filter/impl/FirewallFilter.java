package de.zendero.core.util.filter.impl;

import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * checks if the clients address is on the black list or on the white list.<br/>
 * <i>every block duration period, each entry in the dynamic
 * blacklist is decreased by 1</i>
 */
public class FirewallFilter implements ConnectionFilter {
//--------------------------------------------------------------------------
// FIELDS
//--------------------------------------------------------------------------

    private static final Logger log = Logger.getLogger(FirewallFilter.class);
    /**
     * blacklist
     */
    private Vector blackList;

    /**
     * white list
     */
    private Vector whiteList;

    /**
     * number of trials before the client gets blocked (default is three)
     */
    private int numberOfTrials;

    /**
     * block duration. every entry of the dynamic blacklist is decreased by 1
     * after each period of this length.
     */
    private long blockDuration;

    private final Hashtable dynamicBlackList;

//--------------------------------------------------------------------------
// CONSTRUCTOR
//--------------------------------------------------------------------------

    /**
     * constructor
     */
    public FirewallFilter() {
        this.numberOfTrials = 3;
        this.blockDuration = 60 * 1000;
        this.dynamicBlackList = new Hashtable();
        Thread manager = new Thread(new DynamicBlackListManager());
        manager.setDaemon(true);
        manager.start();
    }

//--------------------------------------------------------------------------
// METHODS
//--------------------------------------------------------------------------

    /**
     * sets the number of trials
     *
     * @param numberOfTrials the number of trials
     */
    public void setNumberOfTrials(int numberOfTrials) {
        this.numberOfTrials = numberOfTrials;
    }

    /**
     * sets the block duration
     *
     * @param blockDuration the block duration in ms
     */
    public void setBlockDuration(long blockDuration) {
        this.blockDuration = blockDuration;
    }

    /**
     * set the white list
     *
     * @param whiteList the white list
     */
    public void setWhiteList(Vector whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * sets the black list
     *
     * @param blackList the black list
     */
    public void setBlackList(Vector blackList) {
        this.blackList = blackList;
    }

    /**
     * implements ConnectionFilter
     *
     * @param in     input stream
     * @param out    output stream
     * @param params connection params
     * @param chain  filter chain
     * @throws IOException io exception
     * @see ConnectionFilter#doFilter(InputStream,
     * OutputStream, ConnectionParameters, ConnectionFilterChain)
     */
    public void doFilter(InputStream in, OutputStream out, ConnectionParameters params,
                         ConnectionFilterChain chain) throws IOException {
        String address = params.getRemoteAddress();
        log.debug("check in firewall for: " + address);
        log.debug("rules: " + dynamicBlackList);

        if (address == null) {
            throw new IOException("remote address is null! ignoring request!");
        }

        if ((blackList != null) && (blackList.contains(address))) {
            throw new IOException("remote address is on black list!");
        } else if ((whiteList != null) && (whiteList.contains(address))) {
            log.info("address is on white list");
            //allow without further checks
            chain.doFilter(in, out, params);
        } else {
            if (isBlacklisted(address)) {
                throw new IOException("remote address is on dynamic black list!");
            } else {
                try {
                    //now we monitor if an exception occurs
                    chain.doFilter(in, out, params);
                } catch (Throwable e) {
                    log.warn("exception in filter chain", e);
                    synchronized (dynamicBlackList) {
                        Integer trials = (Integer) dynamicBlackList.get(address);
                        if (trials == null) {
                            dynamicBlackList.put(address, new Integer(1));
                        } else {
                            dynamicBlackList.put(address, new Integer(trials.intValue() + 1));
                        }
                    }
                    throw new IOException("added partner to blacklist because of an exception: " + e.getMessage());
                }
            }
        }
    }

    private boolean isBlacklisted(String address) {
        Integer trials = (Integer) dynamicBlackList.get(address);
        if ((trials != null) && (trials.intValue() >= numberOfTrials)) {
            return true;
        }

        return false;
    }

//--------------------------------------------------------------------------
// Inner Classes
//--------------------------------------------------------------------------

    /**
     * this class executes in regular time intervals and removes blacklist entries
     */
    class DynamicBlackListManager implements Runnable {
        //--------------------------------------------------------------------------
        // FIELDS
        //--------------------------------------------------------------------------

        private final FirewallFilter owner;

//--------------------------------------------------------------------------
// CONSTRUCTOR
//--------------------------------------------------------------------------

        /**
         * constructor
         */
        public DynamicBlackListManager() {
            this.owner = FirewallFilter.this;
        }

//--------------------------------------------------------------------------
// METHODS
//--------------------------------------------------------------------------

        /**
         * implements Runnable
         *
         * @see Runnable#run()
         */
        public void run() {
            while (true) {
                try {
                    Thread.sleep(owner.blockDuration);
                } catch (InterruptedException e) {
                    log.warn("thread interrupted");
                    return;
                }

                synchronized (owner.dynamicBlackList) {
                    Enumeration e = owner.dynamicBlackList.keys();
                    while (e.hasMoreElements()) {
                        String key = (String) e.nextElement();
                        int trials = ((Integer) owner.dynamicBlackList.get(key)).intValue();
                        if (trials <= 1) {
                            //remove entry entirely
                            owner.dynamicBlackList.remove(key);
                        } else {
                            trials--;
                            owner.dynamicBlackList.put(key, new Integer(trials));
                        }

                    }
                }
            }
        }

    }

}
