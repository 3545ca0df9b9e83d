/*
 * Keeps live sessions in a Hashtable keyed by id, mirrors them into a Store, and evicts the least
 * recently accessed ones once the count passes a limit. configure builds the store from
 * configuration and may load stored sessions; storeSession, storeSessions, loadSessions and
 * removeSession lock on this manager. storeSession adds the session, runs eviction, then either
 * appends only that session to the store or rewrites the whole store. getSession refreshes the
 * access time on a hit and, when reverseConnect is set, falls back to matching by URL host or by
 * partial key.
 */
package de.zendero.core.util.session;

import de.zendero.core.util.collections.Collections;
import de.zendero.core.util.collections.Comparator;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.net.URL;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreException;
import de.zendero.core.util.store.StoreFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SessionManager implements Configurable {
    static Class sessionClass;
    static Class sessionManagerClass;

    private static final Logger log = Logger.getLogger(sessionManagerClass == null ? (sessionManagerClass = loadClass("de.zendero.core.util.session.SessionManager")) : sessionManagerClass);

    static Class loadClass (String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Maps session id to Session; keys come from Session.getId, which the Session constructor
     * lowercases.
     */
    private final Hashtable sessions = new Hashtable();
    private Store store;
    /**
     * Fraction of maxNumberOfSessions evicted at once when the limit is exceeded.
     */
    private double removePercentage = 0.2;
    private int maxNumberOfSessions = 100;
    private boolean reverseConnect = false;

    /**
     * Load store and session data
     * @param conf the configuration
     */
    public void configure(Configuration conf) throws ConfigurationException {
        // The store path has a default when the key is absent, and the store is created with the
        // Session class.
        String keyStorePath = conf.getString("keyStorePath", "Resources/filestore.dat");
        StoreFactory instance = StoreFactory.getInstance();

        Store sessionStore = instance.createStore(keyStorePath, sessionClass == null ? (sessionClass = loadClass("de.zendero.core.util.session.Session")) : sessionClass);
        store = sessionStore;

        maxNumberOfSessions = conf.getInt("maxNumberOfSessions", maxNumberOfSessions);

        // Loading stays off unless configured, so by default the map starts empty.
        boolean loadSessions = conf.getBoolean("loadSessions", false);
        if(loadSessions)
            loadSessions();
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void setMaxNumberOfSessions(int maxNumberOfSessions) {
        this.maxNumberOfSessions = maxNumberOfSessions;
    }

    public void setRemovePercentage(double removePercentage) {
        this.removePercentage = removePercentage;
    }

    private boolean checkNumberOfSessions() {
        boolean removed = false;
        int numberOfSessions = sessions.size();
        if(sessions.size() > maxNumberOfSessions) {
            log.info("max number of sessions reached: current: " + numberOfSessions + ", max: " + maxNumberOfSessions);

            // For example, max 100 and percentage 0.2 remove 20 sessions when the 101st arrives,
            // leaving 81; max 3 gives 0.6, truncated to 0, so one is still removed.
            int numberOfSessionsToRemove = (int)(maxNumberOfSessions * removePercentage);
            if(numberOfSessionsToRemove == 0)
                numberOfSessionsToRemove = 1;
            log.debug("removing " + numberOfSessionsToRemove + " sessions");

            Enumeration e = sessions.elements();
            Vector allSessions = new Vector();
            while(e.hasMoreElements()) {
                Session session = (Session)e.nextElement();
                allSessions.addElement(session);
            }

            // Ascending by last access, so the oldest sessions are at the front and are removed
            // first.
            Collections.sort(allSessions, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Session s1 = (Session)o1;
                    Session s2 = (Session)o2;
                    long
                            res = s1.getLastAccessedTime() - s2.getLastAccessedTime();

                    // The long difference is reduced to -1, 0 or 1 because compare returns an int.
                    return res == 0 ? 0 : res < 0 ? -1 : 1;
                }
            });

            log.debug("sorted sessions: " + sessions);

            for (int i = 0; i < numberOfSessionsToRemove; i++) {
                Session session = (Session) allSessions.elementAt(i);
                log.debug("removing session: " + session.getId());
                // Removal is by id, so the sorted copy only supplies the order.
                sessions.remove(session.getId());
            }

            removed = true;
        }
        return removed;
    }

    public synchronized void removeSession(String sessionId) {
        sessions.remove(sessionId);
    }

    public synchronized void loadSessions() {
        try {
            store.open();
        } catch (StoreException e) {
            log.warn("failed to open store!");
            return;
        }

        try {
            Vector sessionsInStore = store.getElements();
            for (int i = 0; i < sessionsInStore.size(); i++) {
                Session session = (Session) sessionsInStore.elementAt(i);
                log.debug("adding session: " + session.getId());
                // Sessions loaded before an exception stay in the map; put replaces any entry with
                // the same id.
                sessions.put(session.getId(), session);
            }
        } catch (Exception e) {
            log.warn("failed to get sessions from store", e);
            try {
                // After a read failure the store is cleared; only if that also fails does the
                // method close it and return early, otherwise it falls through to the close below.
                store.clear();
            } catch (StoreException e1) {
                log.warn("failed to clear store", e1);
                try {
                    store.close();
                } catch (StoreException e2) {
                    log.warn("failed to close store!");
                }
                return;
            }
        }
        try {
            store.close();
        } catch (StoreException e) {
            log.warn("failed to close store!");
        }
    }

    public synchronized void storeSession(Session session) {
        // put returns the previous session for the same id, which decides how the store is
        // updated.
        Session oldSession = (Session)sessions.put(session.getId(), session);
        boolean sessionsReduced = checkNumberOfSessions();
        if(store != null) {
            // Appending cannot replace or delete entries, so after a replacement or an eviction
            // the store is rewritten from the map.
            if(sessionsReduced || oldSession != null) {
                // store all sessions
                storeSessions();
            }
            else {
                try {
                    store.open();
                    try {
                        store.addElement(session);
                    } finally {
                        // The store is closed even when adding throws.
                        store.close();
                    }
                    log.debug("stored session!!!");
                } catch (StoreException e) {
                    log.warn("failed to store session", e);
                }
            }
        }
    }

    public int getNumberOfSessions() {
        return sessions.size();
    }

    public synchronized void storeSessions() {
        log.debug("storing all sessions");

        try {
            store.open();
            try {
                // Clearing first makes the store hold exactly the map's current sessions.
                store.clear();
                Enumeration e = sessions.elements();
                while(e.hasMoreElements()) {
                    Session session = (Session)e.nextElement();
                    store.addElement(session);
                }
            } finally {
                store.close();
            }
            log.debug("stored sessions!");
        }catch(StoreException e) {
            log.warn("failed to store session");
        }
    }

    public Session getSession(String id) {
        // Lookup lowercases the argument; a null id throws NullPointerException here.
        Session session =(Session) sessions.get(id.toLowerCase());
        if(session != null) {
            session.setLastAccessedTime(System.currentTimeMillis());
        }
        else if(reverseConnect) {
            if(URL.isUrl(id)) {
                // For a URL the host part is looked up instead, through this same method, so a hit
                // refreshes its access time.
                session = getSession(new URL(id).getHost());
                return session;
            }

            Enumeration keys = this.sessions.keys();
            while(keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                // Matches only when id occurs inside the key after its first character; for
                // example, id host against key myhost matches at index 2, but id my does not,
                // since indexOf returns 0.
                if(key.toLowerCase().indexOf(id.toLowerCase()) > 0) {
                    session = getSession(key);
                    return session;
                }
            }
            session = null;
        }
        return session;
    }

    public Enumeration getSessionKeys() {
        return sessions.keys();
    }

    public void setReverseConnect(boolean reverseConnect) {
        this.reverseConnect = reverseConnect;
    }

    public boolean isReverseConnect() {
        return reverseConnect;
    }
}
