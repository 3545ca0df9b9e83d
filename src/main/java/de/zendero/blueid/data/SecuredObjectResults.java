/*
 * Pairs a secured object's DN string with a vector of results and writes both, DN first, to the
 * core object streams. addResult appends to whatever vector is currently held, so it needs a
 * non-null list from the constructor, setResults or readExternal; the no-argument constructor
 * leaves it null.
 */
package de.zendero.blueid.data;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Vector;

public final class SecuredObjectResults implements Serializable, Externalizable {

    private String securedObjectDn;
    private Vector results;


    public SecuredObjectResults(final String securedObjectDn, final Vector results) {
        super();
        this.results = new Vector();
        this.securedObjectDn = securedObjectDn;
        // The caller's vector is stored by reference, so later changes by the caller show up here,
        // and a null argument leaves results null.
        this.results = results;
    }

    public SecuredObjectResults() {
    }

    public String getSecuredObjectDn() {
        return securedObjectDn;
    }

    public void setSecuredObjectDn(final String securedObjectId) {
        this.securedObjectDn = securedObjectId;
    }

    public Vector getResults() {
        return results;
    }

    public void setResults(final Vector results) {
        this.results = results;
    }

    public void addResult(final Object result) {
        results.addElement(result);
    }

    public String toString() {
        return "SecuredObjectResults[" + securedObjectDn + ", " + results + "]";
    }

    /**
     * Order must match writeExternal: DN, then results; swapping them would misread the stream.
     */
    public void readExternal(final ObjectInputStream in) {
        try {
            this.securedObjectDn = (String) in.readObject();
            this.results = (Vector) in.readObject();
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void writeExternal(final ObjectOutputStream out) {
        try {
            out.writeObject(this.securedObjectDn);
            out.writeObject(this.results);
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
