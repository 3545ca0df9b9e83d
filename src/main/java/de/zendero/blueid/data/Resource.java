/*
 * Holds a binary payload identified by a string id, together with a list of owner ids kept free of
 * duplicates and a last-modified string, and writes or reads these four fields to the core object
 * streams. Equality and hash code rest on the id alone, so two resources with the same id but
 * different data compare equal. The no-argument constructor leaves ownerIds null until
 * readExternal fills it, so addOwnerId and addOwnerIds need an instance built with the
 * three-argument constructor or one that has already been read.
 */
package de.zendero.blueid.data;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Vector;

@SuppressWarnings("unused")
public final class Resource implements Serializable, Externalizable {
    private String id;
    private Vector ownerIds;
    private byte[] data;
    private String lastModified;


    public Resource(final String id, final Vector ownerIds, final byte[] data) {
        super();
        // The list is created before addOwnerIds runs because that method reads this.ownerIds; a
        // null argument just leaves the list empty.
        this.ownerIds = new Vector();
        this.id = id;
        this.data = data;
        if (ownerIds != null) {
            addOwnerIds(ownerIds);
        }
    }

    public Resource() {
    }

    public byte[] getData() {
        return data;
    }

    public void setData(final byte[] data) {
        this.data = data;
    }

    public Vector getOwnerIds() {
        return ownerIds;
    }

    /**
     * An id is skipped when Vector.contains finds an equal element, so adding "a", "b", "a" leaves
     * ["a", "b"].
     */
    public void addOwnerId(final String ownerId) {
        if (!ownerIds.contains(ownerId)) {
            ownerIds.addElement(ownerId);
        }
    }

    public void addOwnerIds(final Vector ownerIds) {
        for (int i = 0; i < ownerIds.size(); i++) {
            // Each element is checked against the list as it grows, so duplicates inside the
            // argument itself are dropped too.
            if (!this.ownerIds.contains(ownerIds.elementAt(i))) {
                this.ownerIds.addElement(ownerIds.elementAt(i));
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(final String lastModified) {
        this.lastModified = lastModified;
    }


    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Resource logo = (Resource) o;

        if (id != null ? !id.equals(logo.id) : logo.id != null) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String toString() {
        return "Resource{id='" + id + '\'' + ", ownerIds=" + ownerIds + ", lastModified='" + lastModified + '\'' + '}';
    }

    /**
     * Fields are read in the same order writeExternal writes them: id, ownerIds, data,
     * lastModified. The owner list read here replaces the current one as is.
     */
    public void readExternal(final ObjectInputStream in) {
        try {
            this.id = (String) in.readObject();
            this.ownerIds = (Vector) in.readObject();
            this.data = (byte[]) in.readObject();
            this.lastModified = (String) in.readObject();
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void writeExternal(final ObjectOutputStream out) {
        try {
            out.writeObject(this.id);
            out.writeObject(this.ownerIds);
            out.writeObject(this.data);
            out.writeObject(this.lastModified);
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T has no effect at run time, so the original throwable leaves unchanged; the
        // return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
