/*
 * Wraps a single OrderedHashtable of key/value entries. The table is filled through addInformation
 * and is written to and read from the stream as one object.
 */
package de.zendero.blueid.data.messages.response;

import de.zendero.core.util.collections.OrderedHashtable;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

public final class InformationResponse implements Serializable, Externalizable {

    private OrderedHashtable informations;

    public InformationResponse() {
        // Starts with an empty table so that addInformation and size work before any
        // deserialization.
        this.informations = new OrderedHashtable();
    }

    public OrderedHashtable getInformations() {
        // Returns the live table, so changes made through it appear in this response.
        return informations;
    }

    public void addInformation(Object key, Object value) {
        informations.put(key, value);
    }

    public int size(){
        return informations.getSize();
    }

    public void readExternal(ObjectInputStream in) {
        try {
            // Replaces the whole table with the one from the stream, which drops any entries added
            // before. If a null table was written, a null table is read, and addInformation and
            // size then need a table set again.
            this.informations = (OrderedHashtable) in.readObject();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void writeExternal(ObjectOutputStream out) {
        try {
            out.writeObject(informations);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows the throwable unchanged, without declaring or wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
