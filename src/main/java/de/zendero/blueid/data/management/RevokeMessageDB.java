package de.zendero.blueid.data.management;

import de.zendero.core.data.Revocation;
import de.zendero.core.util.db.DB;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreException;
import lombok.SneakyThrows;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stores RevokeMessages, keyed by their distinct revoke id.
 */
public final class RevokeMessageDB implements Serializable, DB, Externalizable {

    private static final Logger log = Logger.getLogger(RevokeMessageDB.class);

    private Hashtable revokeMessages = new Hashtable();

    /**
     * Only another RevokeMessageDB is merged. Any other DB type is logged and ignored, and a null
     * db throws NullPointerException in the error branch.
     */
    @Override
    public void add(DB db) {
        // TODO: Additional checks, if Revocations are actual?
        if (db instanceof RevokeMessageDB) {
            add((RevokeMessageDB) db);
        } else {
            log.error("Expected RevokeMessageDB, but was " + db.getClass());
        }
    }

    private void add(RevokeMessageDB db) {
        Vector others = db.getAllElements();
        add(others);
    }

    /**
     * Every element must be a Revocation. A later element with a repeated distinct id wins.
     */
    public void add(Vector revokeMessages) {
        for (int i = 0; i < revokeMessages.size(); i++) {
            Revocation revocation = (Revocation) revokeMessages.elementAt(i);
            addRevokeMessage(revocation);
        }
    }

    @Override
    public Vector getAllElements() {
        Vector all = new Vector();
        // Locked on the table so no put or remove changes it while the keys are enumerated.
        synchronized (revokeMessages) {
            Enumeration en = revokeMessages.keys();
            while (en.hasMoreElements()) {
                String ticketId = (String) en.nextElement();
                all.addElement(revokeMessages.get(ticketId));
            }
            return all;
        }
    }

    @Override
    public void addElement(Object o) {
        addRevokeMessage((Revocation) o);
    }

    /**
     * saves the given revocation. If there was an revocation with the same
     * distinctId, the revocationMessage will be replaced with the new one.
     *
     * @param revocation The new revocation
     */
    public void addRevokeMessage(Revocation revocation) {
        // A later revocation with the same distinct id replaces the earlier one. Hashtable rejects
        // null keys and values, so a revocation without a distinct id throws NullPointerException.
        revokeMessages.put(revocation.getDistinctRevokeId(), revocation);
    }

    /**
     * returns true, if there is a revocation in the database, with this
     * distinctRevokeId.
     *
     * @param distinctRevokeId The distinctId which has to be searched for
     * @return boolean, true if the DB has a {@link Revocation} with the
     * distinctRevokeId
     */
    public boolean containsDistinctId(String distinctRevokeId) {
        return revokeMessages.containsKey(distinctRevokeId);
    }


    @Override
    public void deleteAll() {
        revokeMessages.clear();
    }

    @Override
    public void fillWithStore(Store store) {
        try {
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
            log.error("exception in SessionDB");
        }
    }

    public boolean isEmpty() {
        return revokeMessages.isEmpty();
    }

    /**
     * removes all {@link Revocation}s from the revokedList, which are already
     * expired.
     */
    public void removeExpired() {
        long currentTime = System.currentTimeMillis();
        // Holding the table's own monitor keeps every other synchronized Hashtable method, put and
        // remove included, from running between the enumeration and the removal.
        synchronized (revokeMessages) {
            Enumeration en = revokeMessages.keys();
            while (en.hasMoreElements()) {
                String ticketId = (String) en.nextElement();
                Date endDate = ((Revocation) revokeMessages.get(ticketId)).getExpirationDate();
                // Uses <=, so a revocation whose expiration equals the current millisecond is
                // already removed.
                if (endDate.getTime() <= currentTime) {
                    revokeMessages.remove(ticketId);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "RevokeMessageDB {" + this.revokeMessages + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RevokeMessageDB that = (RevokeMessageDB) o;

        // Equality depends only on the stored revocations.
        return revokeMessages.equals(that.revokeMessages);
    }

    @Override
    public int hashCode() {
        return revokeMessages.hashCode();
    }

    @Override
    @SneakyThrows
    public void readExternal(ObjectInputStream in) {
        // Replaces the whole table with the one read, so the stream must hold what writeExternal
        // wrote.
        revokeMessages = (Hashtable) in.readObject();
    }

    @Override
    @SneakyThrows
    public void writeExternal(ObjectOutputStream out) {
        out.writeObject(revokeMessages);
    }

}
