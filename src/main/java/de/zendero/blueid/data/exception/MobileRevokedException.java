/*
 * Checked exception with no state of its own: toString always returns the same fixed text, and the
 * external read and write methods transfer no fields.
 */
package de.zendero.blueid.data.exception;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

public class MobileRevokedException extends java.lang.Exception implements Serializable, Externalizable {
    public String toString() {
        return "mobile was revoked";
    }

    /**
     * Reads nothing, matching writeExternal, which writes nothing.
     */
    public void readExternal(ObjectInputStream stream) {
        //do nothing
    }

    public void writeExternal(ObjectOutputStream stream) {
        //do nothing
    }
}
