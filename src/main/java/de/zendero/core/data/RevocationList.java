package de.zendero.core.data;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * The RevocationList holds a list of revocations and serializes them in a compact form.
 */
public final class RevocationList implements Externalizable {
    public final static String KEY = "RevocationList";

    private Vector revokeMessages;

    /**
     * Constructs an empty revocation list.
     */
    public RevocationList() {
        revokeMessages = new Vector();
    }

    /**
     * Gets the revocation messages of the list.
     * @return the revocation messages of the list.
     */
    public Vector getRevokeMessages() {
        return revokeMessages;
    }

    /**
     * Sets the revocation messages of the list.
     * @param revokeMessages the revocation messages of the list.
     */
    public void setRevokeMessages(Vector revokeMessages) {
        // The given Vector is kept, not copied, and must hold only Revocation objects.
        this.revokeMessages = revokeMessages;
    }

    /**
     * Adds a revocation to the list.
     * @param revocation the revocation to be added to the list.
     */
    public void addRevokeMessage(Revocation revocation) {
        revokeMessages.addElement(revocation);
    }

    /**
     * Gets the ids of all revocations of the given type.
     * @param revocationType revocation type (TICKET or MOBILE or USER)
     * @return list of revoked ids
     */
    public Vector getRevokedIds(byte revocationType) {
        Vector revokedIds = new Vector();
        // List order and duplicate ids are kept.
        for (int i = 0; i < revokeMessages.size(); i++) {
            Revocation revocation = (Revocation) revokeMessages.elementAt(i);
            if (revocation.getRevocationType() == revocationType) {
                revokedIds.addElement(revocation.getDistinctRevokeId());
            }
        }
        return revokedIds;
    }

    /**
     * @return true is no revokemessages 
     */
    public boolean isEmpty() {
        return this.revokeMessages.isEmpty();
    }

    public void readExternal(ObjectInputStream objectinputstream) throws IOException {
        // The count is one unsigned byte (0 to 255). Entries are appended to the current list,
        // which is not cleared first.
        int size = objectinputstream.readUnsignedByte();
        revokeMessages.ensureCapacity(size);
        for (int i = 0; i < size; i++) {
            // Each entry is a UTF id, a long of epoch milliseconds, and a type byte. This must
            // stay in step with writeExternal.
            String ticketId = objectinputstream.readUTF();
            long time = objectinputstream.readLong();
            byte type = objectinputstream.readByte();
            revokeMessages.addElement(new Revocation(new Date(time), ticketId, type));
        }
    }

    public void writeExternal(ObjectOutputStream objectoutputstream) throws IOException {
        int size = revokeMessages.size();
        // the size is written as a single unsigned byte
        if (size > 255) {
            // The check comes before anything is written, so an oversized list leaves the stream
            // untouched. Without it, writeByte would keep only the low 8 bits, and 256 entries
            // would read back as 0.
            throw new RuntimeException("only up to 255 entries are supported for serialization");
        }
        objectoutputstream.writeByte(size);
        for (int i = 0; i < revokeMessages.size(); i++) {
            Revocation revocation = (Revocation) revokeMessages.elementAt(i);
            objectoutputstream.writeUTF(revocation.getDistinctRevokeId());
            // Every revocation must have a non-null expiration date, or this throws
            // NullPointerException partway through the stream.
            objectoutputstream.writeLong(revocation.getExpirationDate().getTime());
            objectoutputstream.writeByte(revocation.getRevocationType());
        }
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("RevocationList{");
        sb.append("revokeMessages=").append(revokeMessages);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Utility method to transform the revocation list to a json representation.
     *
     * @return a json string of this RevocationList
     */
    public String toJSON() {
        StringBuffer s = new StringBuffer();
        s.append("[");
        for (int i = 0; i < revokeMessages.size(); i++) {
            Revocation revocation = (Revocation) revokeMessages.elementAt(i);
            s.append(revocation.toJSON());
            s.append(",");
        }
        if (revokeMessages.size() > 0) {
            // The trailing comma is removed: two entries give [{...},{...}], and an empty list
            // gives [].
            s.deleteCharAt(s.length()-1);
        }        
        s.append("]");
        return s.toString();
    }
}
