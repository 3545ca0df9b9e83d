package de.zendero.core.data;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

/**
 * A link to a Partner consists of a unique ID for that Partner.
 */
public final class PartnerLink implements Serializable, Externalizable {
    private String id;

    /**
     * Constructs a new empty PartnerLink.
     */
    public PartnerLink() {
    }

    /**
     * Creates a new PartnerLink from the given Id.
     * @param id the id of the Partner to link to.
     */
    public PartnerLink(String id) {
        this.id = id;
    }

    /**
     * Gets the id for this PartnerLink.
     * @return the id for this PartnerLink.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id for this PartnerLink.
     * @param id the id for this PartnerLink.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Checks if the id of this PartnerLink contains the id of the asked PartnerLink.
     *
     * @param sub the PartnerLink to ask for.
     * @return true if this PartnerLink contains the asked PartnerLink.
     */
    public boolean contains(PartnerLink sub) {
        // This is a substring test, not equality: id "a.b.c" contains a link with id "b". An empty
        // sub id always matches. A null id on either side throws NullPointerException.
        return id.indexOf(sub.getId()) != -1;
    }

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final PartnerLink that = (PartnerLink) o;

        // Equality and hashCode depend only on the id; two links with null ids are equal.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        return (id != null ? id.hashCode() : 0);
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        return "PartnerLink: " + id;
    }

    public void readExternal(ObjectInputStream objectinputstream) {
        try {
            // The stored form is just the id object, which must match writeExternal.
            id = (String) objectinputstream.readObject();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void writeExternal(ObjectOutputStream objectoutputstream) {
        try {
            objectoutputstream.writeObject(id);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows the given throwable unchanged, also if it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
