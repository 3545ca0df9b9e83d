package de.zendero.core.data;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

/**
 * PartnerType is a unique type of an abstract Partner.
 */
public final class PartnerType implements Serializable, Externalizable {
    /**
     * This is null only after the default constructor and before readExternal; equals and hashCode
     * then throw NullPointerException.
     */
    private String myName;

    /**
     * Default constructor for re-instantation of this class e.g. a serialization.
     */
    public PartnerType() {}

    /**
     * Creates a new PartnerType.
     * @param name will be the unique name for the returning object. 
     */
    public PartnerType(String name) {
        this.myName = name;
    }

    /**
     * Gets a String representation of this object.
     * @return a String representation of this object. 
     */
    public String toString() {
        // The name itself is returned, which can be null.
        return myName;
    }

    /**
     * Compares this object to the specified object.
     * @see Object#equals(Object)
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final PartnerType that = (PartnerType) o;

        if (!myName.equals(that.myName)) return false;

        return true;
    }

    /**
     * Gets the hash code of this object.
     * @see Object#hashCode()
     */
    public int hashCode() {
        return myName.hashCode();
    }

    public void readExternal(ObjectInputStream objectinputstream) {
        try {
            // A single object holds the name. Partner writes this inline, after its presence flag.
            myName = (String) objectinputstream.readObject();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void writeExternal(ObjectOutputStream objectoutputstream) {
        try {
            objectoutputstream.writeObject(myName);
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
