/*
 * Holds a resource id and a last-modified marker, both kept as strings. writeExternal writes them
 * to the object stream as two objects, id first, and readExternal reads them back in that order.
 * Either one comes back null if it was null when written.
 */
package de.zendero.blueid.data.messages.request;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

public class ResourceRequest implements Serializable, Externalizable {
    private String id;
    private String lastModified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public void readExternal(ObjectInputStream in){
        try {
            this.id = (String) in.readObject();
            this.lastModified = (String) in.readObject();
        } catch (Throwable t) {
            // Any failure, checked or unchecked, leaves the method unchanged through the rethrow
            // helper.
            throw rethrow(t);
        }
    }

    public void writeExternal(ObjectOutputStream out){
        try {
            out.writeObject(id);
            out.writeObject(lastModified);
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
