package de.zendero.core.data;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Date;

/**
 * Revocation defines a Revocation for a given Revocation-Id.
 */
public final class Revocation implements Serializable, Externalizable {
    private Date expirationDate;
    private String distinctRevokeId;
    /**
     * Holds one of the RevocationType constants, stored as a single byte.
     */
    private byte revocationType;

    /**
     * Constructs a new revocation from given data.
     * @param expirationDate expirationDate of the revocation.
     * @param distinctRevokeId distinctRevokeId  distinct or short ids.
     * @param revocationType the revocation type
     * @see RevocationType
     */
    public Revocation(Date expirationDate, String distinctRevokeId, byte revocationType) {
        this.expirationDate = expirationDate;
        this.distinctRevokeId = distinctRevokeId;
        this.revocationType = revocationType;
    }

    /**
     * Gets the expiration date of the revocation.
     * @return Date the expiration date of the revocation.
     */
    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Sets the expiration date of the revocation.
     * @param expirationDate Date the expiration date of the revocation.
     */
    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Gets the revoked id.
     * @return the revoked id.
     */
    public String getDistinctRevokeId() {
        return distinctRevokeId;
    }

    /**
     * Sets the revoked id.
     * @param distinctRevokeId String the revoked id.
     */
    public void setDistinctRevokeId(String distinctRevokeId) {
        this.distinctRevokeId = distinctRevokeId;
    }

    /**
     * Gets the revocation type.
     * @return the revocation type.
     * @see RevocationType
     */
    public byte getRevocationType() {
        return revocationType;
    }

    /**
     * Sets the revocation type.
     * @param revocationType the revocation type.
     * @see RevocationType
     */
    public void setRevocationType(byte revocationType) {
        this.revocationType = revocationType;
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        StringBuffer s = new StringBuffer("Revocation {");
        s.append(expirationDate).append(", ");
        s.append(distinctRevokeId).append(", ");
        s.append(revocationType).append("}");
        return s.toString();
    }

    /**
     * Utility method to transform the revocation to a json representation.
     * @return JSON String of this revocation.
     */
    public String toJSON() {
        StringBuffer s = new StringBuffer();
        s.append("{");
        s.append("\"expirationDate\":");
        // A null expiration date throws NullPointerException. The date is written as epoch
        // milliseconds, unquoted.
        s.append(expirationDate.getTime());
        s.append(",");
        s.append("\"distinctRevokeId\":");
        s.append("\"");
        // If the id is null, escapeJSON returns null, and StringBuffer appends the text null
        // inside the quotes.
        s.append(escapeJSON(distinctRevokeId));
        s.append("\"");
        s.append(",");
        s.append("\"revocationType\":");
        // The type is emitted as a quoted string. Example:
        // {"expirationDate":1000,"distinctRevokeId":"abc","revocationType":"1"}.
        s.append("\"");
        s.append(revocationType);
        s.append("\"");
        s.append("}");
        return s.toString();
    }

    /**
     * Escapes quotes, backslashes and control characters for use inside a JSON string; null stays null.
     */
    public static String escapeJSON(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Default constructor for re-instantation of this class e.g. a serialization.
     */
    public Revocation() {

    }

    public void readExternal(ObjectInputStream in) {
        // This uses the object form: date and id as objects, then the type as a raw byte.
        // RevocationList stores entries in its own compact layout instead.
        try {
            expirationDate = (Date) in.readObject();
            distinctRevokeId = (String) in.readObject();
            revocationType = in.readByte();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void writeExternal(ObjectOutputStream out) {
        try {
            out.writeObject(expirationDate);
            out.writeObject(distinctRevokeId);
            out.writeByte(revocationType);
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
