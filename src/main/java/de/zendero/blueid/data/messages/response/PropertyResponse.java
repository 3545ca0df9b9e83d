/*
 * Represents one named string property with a creation time and a signature over its content, and
 * can render itself as JSON. writeExternal writes the signature and algorithm before the content
 * from writeSignableData, and readExternal reads the five objects in that order. Equality and
 * hashing use only the name. Collections therefore treat two responses with the same name as one
 * entry, whatever their value or time.
 */
package de.zendero.blueid.data.messages.response;

import de.zendero.core.crypto.signature.Signable;
import de.zendero.core.crypto.signature.SignableObject;
import de.zendero.core.data.Revocation;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Date;

public final class PropertyResponse implements Serializable, Signable, Externalizable, SignableObject {

    private String signatureAlgorithm;
    private byte[] signature;

    private String name;
    private String value;

    private Date creationTime;

    public PropertyResponse(String name, String value) {
        this.name = name;
        this.value = value;
        // Stamps the current wall-clock time at construction. Deserialization overwrites it with
        // the stored value.
        this.creationTime = new Date(System.currentTimeMillis());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Takes milliseconds since the epoch, as java.util.Date does.
     */
    public void setCreationTime(long creationTime) {
        this.creationTime = new Date(creationTime);
    }

    public String toString() {
        return "PropertyResponse[" + name + ", " + value + ", " + creationTime + "]";
    }

    public String toJSON() {
        // The strings pass through escapeJSON and are quoted, while the time is written as a plain
        // number of milliseconds. For example, a time of 1000 ms makes the output end with
        // "creationTime":1000}. creationTime must not be null here.
        return "{\"name\":\"" + Revocation.escapeJSON(name) + "\",\"value\":\"" + Revocation.escapeJSON(value) + "\",\"creationTime\":" + creationTime.getTime() + "}";
    }

    public boolean equals(Object o) {
        if (o instanceof PropertyResponse) {
            PropertyResponse prop = (PropertyResponse) o;
            // Compares names only and ignores value, time and signature. It calls getName on the
            // other object, so both names must be non-null.
            return prop.getName().equals(name);
        } else {
            // For any other type this falls back to identity, which is false because o cannot be
            // this instance.
            return super.equals(o);
        }
    }

    public int hashCode() {
        // Consistent with equals because it hashes the name alone. The name must be non-null.
        return name.hashCode();
    }

    /**
     * Leaves name, value and creation time null until readExternal fills them.
     */
    public PropertyResponse() {
        super();
    }

    @Override
    public byte[] getSignature() {
        return signature;
    }

    @Override
    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void readExternal(ObjectInputStream in) {
        try {
            this.signature = (byte[]) in.readObject();
            this.signatureAlgorithm = (String) in.readObject();
            this.name = (String) in.readObject();
            this.value = (String) in.readObject();
            this.creationTime = (Date) in.readObject();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void setSignature(byte[] signatureValue) {
        this.signature = signatureValue;
    }

    @Override
    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public void writeExternal(ObjectOutputStream out) {
        try {
            out.writeObject(signature);
            out.writeObject(signatureAlgorithm);
            writeSignableData(out);

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void writeSignableData(ObjectOutputStream out) {
        try {
            out.writeObject(name);
            out.writeObject(value);
            out.writeObject(creationTime);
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
