/*
 * Keeps sessions in an in-memory Vector that implements the DB contract: it can be filled from a
 * Store, merged with another DB's elements, emptied, and searched for an id. Every element added
 * goes through a cast to Session.
 */
package de.zendero.core.util.session;

import de.zendero.core.util.db.DB;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreException;

import java.util.Enumeration;
import java.util.Vector;

public class SessionDB implements DB {

    static Class sessionDBClass;


    /**
     * The class is resolved by name once through loadClass and cached in sessionDBClass for the
     * logger.
     */
    private static final Logger log = Logger.getLogger(sessionDBClass == null ? (sessionDBClass = loadClass("de.zendero.core.util.session.SessionDB")) : sessionDBClass);
    private final Vector sessions = new Vector();

    static Class loadClass (String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an Error, so the failure surfaces while the static logger is
            // initialised.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    @Override
    public void fillWithStore(Store store) {
        try {
            // On StoreException the warning is logged, an opened store is still closed, and elements added
            // before the failure stay in the list.
            store.open();
            try {
                Vector elements = store.getElements();
                for (int i = 0; i < elements.size(); i++) {
                    addElement(elements.elementAt(i));
                }
            } finally {
                store.close();
            }
        } catch (StoreException e) {
            log.warn("cannot access session db", e);
        }
    }

    @Override
    public Vector getAllElements() {
        // The live list is returned, so changes made by the caller alter this DB.
        return sessions;
    }

    @Override
    public void addElement(Object o) {
        sessions.addElement((Session) o);
    }

    @Override
    public void add(DB db) {
        Vector other = db.getAllElements();
        for (int i = 0; i < other.size(); i++) {
            // A non-Session element throws ClassCastException, leaving the sessions copied before
            // it in place.
            Session session =  (Session) other.elementAt(i);
            sessions.addElement(session);
        }
    }

    @Override
    public void deleteAll() {
        sessions.removeAllElements();
    }

    public boolean containsSessionId(String id) {
        boolean ret = false;
        if(id != null) {
            Enumeration en = sessions.elements();
            Session s;
            while(en.hasMoreElements()){
                s =(Session) en.nextElement();
                // Comparison is exact and case-sensitive; a null id returns false without
                // scanning.
                if(id.equals(s.getId())) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
}
