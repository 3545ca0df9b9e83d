package de.zendero.blueid.data.management;

import de.zendero.blueid.data.SecuredObjectResults;
import de.zendero.blueid.data.messages.response.RevokeResponse;
import de.zendero.core.util.Arrays;
import de.zendero.core.util.db.DB;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreException;
import lombok.SneakyThrows;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stores the results of SecuredObjects, keyed by the DN of the SecuredObject.
 */
public final class SecuredObjectResultDB implements Serializable, DB, Externalizable {

    private static final Logger log = de.zendero.core.util.log.Logger.getLogger(SecuredObjectResultDB.class);

    private Hashtable securedObjectResults = new Hashtable();

    /**
     * returns true if there are no SecuredObjectResults in this Database
     */
    public boolean isEmpty() {
        return securedObjectResults.isEmpty();
    }

    @Override
    public Vector getAllElements() {
        Vector v = new Vector();
        String dn;
        Enumeration en = this.securedObjectResults.keys();
        while (en.hasMoreElements()) {
            dn = (String) en.nextElement();
            v.addElement(new SecuredObjectResults(dn, (Vector) this.securedObjectResults.get(dn)));
        }
        return v;
    }

    /**
     * returns the map of SecuredObject DNs to their Vectors of results
     */
    public Hashtable getResultsMap() {
        // Returns the live table, not a copy, so changes by the caller change this DB.
        return securedObjectResults;
    }

    @Override
    public void fillWithStore(Store store) {
        try {
            store.open();
            try {
                Vector elements = store.getElements();
                SecuredObjectResults results;
                for (int i = 0; i < elements.size(); i++) {
                    results = (SecuredObjectResults) elements.elementAt(i);
                    // Unlike addElement, this puts the stored vector as is, replacing any results
                    // already held for the DN without deduplication.
                    this.securedObjectResults.put(results.getSecuredObjectDn(), results.getResults());
                }
            } finally {
                store.close();
            }
        } catch (StoreException e) {
            // Results read before the failure stay in the table.
            log.error("exception in SecuredObjectResultDB");
        }
    }

    @Override
    public void addElement(Object o) {
        addResults((SecuredObjectResults) o);
    }

    /**
     * Accepts any DB, but its elements must be SecuredObjectResults. Each result is merged through
     * addResult, so duplicates are skipped.
     */
    @Override
    public void add(DB db) {
        Vector newSecuredObjectResults = db.getAllElements();

        for (int i = 0; i < newSecuredObjectResults.size(); i++) {
            this.addResults((SecuredObjectResults) newSecuredObjectResults.elementAt(i));
        }
    }

    private void addResults(SecuredObjectResults results) {
        Vector res = results.getResults();
        for (int i = 0; i < res.size(); i++) {
            addResult(results.getSecuredObjectDn(), res.elementAt(i));
        }
    }

    /**
     * Add an result from an action at a specific SecuredObject
     * If the data is a RevocationResponse the data will be appended to the Vector of former
     * Revocation responses if this RevocationResponse is not yet contained.
     * If the data is a byte[] it will be appended to the Vector if this byte[] is not yet contained
     * in the stored Vector.
     * Any other Object is not stored.
     *
     * @param SecuredObjectDn The DN from the SecuredObject the data is from
     * @param returnValue     The data from the SecuredObject
     */
    public void addResult(String SecuredObjectDn, Object returnValue) {

        // A null DN or null value is silently ignored.
        if (SecuredObjectDn != null && returnValue != null) {
            // get the Vector of actual values from the Hashtable
            Vector v = (Vector) securedObjectResults.get(SecuredObjectDn);

            // if there isn't an Vector for this SecuredObjects yet create one
            if (v == null) {
                v = new Vector();
            }

            //If the returnValue is a RevocationResponse just append the value to the
            // List if it isn't contained yet.
            if (returnValue instanceof RevokeResponse) {
                // The duplicate check relies on RevokeResponse.equals.
                if (!v.contains(returnValue)) {
                    v.addElement(returnValue);
                }
            }

            //If this is not a RevocationResponse but a byte array first test if this byte array
            // is already stored and if not append the value to be added to the vector.
            else if (returnValue instanceof byte[]) {

                boolean contained = false;
                byte[] tmpBuffer, newBuffer;

                for (int i = 0; i < v.size(); i++) {
                    Object object = v.elementAt(i);
                    if (object instanceof byte[]) {
                        tmpBuffer = (byte[]) object;
                        newBuffer = (byte[]) returnValue;

                        // Arrays are compared by content here, because Vector.contains would use
                        // array identity and let equal results pile up.
                        if (Arrays.equals(tmpBuffer, newBuffer)) {
                            contained = true;
                            break;
                        }
                    }
                }

                if (!contained) {
                    v.addElement(returnValue);
                }
            }

            // A value that is neither a RevokeResponse nor a byte[] leaves a new vector empty, and
            // an empty vector is never stored, so no DN gets an empty entry this way.
            if (v.size() > 0) {
                securedObjectResults.put(SecuredObjectDn, v);
            }
        }
    }

    @Override
    public void deleteAll() {
        securedObjectResults.clear();
    }

    @Override
    @SneakyThrows
    public void readExternal(ObjectInputStream in) {
        // Replaces the whole table with the one read, so the stream must hold what writeExternal
        // wrote.
        securedObjectResults = (Hashtable) in.readObject();
    }

    @Override
    @SneakyThrows
    public void writeExternal(ObjectOutputStream out) {
        out.writeObject(securedObjectResults);
    }
}
