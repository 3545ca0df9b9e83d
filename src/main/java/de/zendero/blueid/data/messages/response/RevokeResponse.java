/*
 * Lists revoked ticket, mobile and user ids in three Vectors that are signed as one unit, and
 * offers a lookup across all three as well as a JSON rendering. The signable content is the three
 * vectors in ticket, mobile, user order. writeExternal puts the signature and algorithm in front,
 * and readExternal reads the five objects back in that order, which differs from the order in
 * which the fields are declared. Equality and hashing look only at the vectors, so two responses
 * with the same ids but different signatures are equal. No constructor creates the vectors, so
 * they stay null until they are set or read.
 */
package de.zendero.blueid.data.messages.response;

import de.zendero.core.crypto.signature.Signable;
import de.zendero.core.crypto.signature.SignableObject;
import de.zendero.core.data.Revocation;
import de.zendero.core.util.collections.Collections;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Vector;

public final class RevokeResponse implements Serializable, Signable, Externalizable, SignableObject {

    private Vector revokedMobileIds;
    private Vector revokedTicketIds;
    private Vector revokedUserIds;

    private String signatureAlgorithm;
    private byte[] signature;

    public Vector getRevokedTicketIds() {
        return revokedTicketIds;
    }

    public void setRevokedTicketIds(Vector revokedTicketIds) {
        this.revokedTicketIds = revokedTicketIds;
    }

    public Vector getRevokedMobileIds() {
        return revokedMobileIds;
    }

    public void setRevokedMobileIds(Vector revokedMobileIds) {
        this.revokedMobileIds = revokedMobileIds;
    }

    public Vector getRevokedUserIds() {
        return revokedUserIds;
    }

    public void setRevokedUserIds(Vector revokedUserIds) {
        this.revokedUserIds = revokedUserIds;
    }

    public boolean contains(String revokeId) {
        // Checks tickets first, then mobiles, then users, and stops at the first match, so an id
        // found in any of the lists counts. Each vector that is reached must be non-null.
        return revokedTicketIds.contains(revokeId) || revokedMobileIds.contains(revokeId) || revokedUserIds.contains(revokeId);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class. The signature and algorithm play no part in the
        // comparison.
        if (o == null || getClass() != o.getClass()) return false;

        RevokeResponse that = (RevokeResponse) o;

        if (!Collections.equals(revokedTicketIds, that.revokedTicketIds)) return false;
        if (!Collections.equals(revokedMobileIds, that.revokedMobileIds)) return false;
        if (!Collections.equals(revokedUserIds, that.revokedUserIds)) return false;

        return true;
    }

    public int hashCode() {
        // Addition does not depend on order, so swapping two whole lists gives the same hash.
        // equals still tells those cases apart, and equal objects get equal hashes.
        return Collections.hashCode(revokedTicketIds) +
                Collections.hashCode(revokedMobileIds) +
                Collections.hashCode(revokedUserIds);

    }

    public String toString() {
        return "RevokeResponse {" +
                "revokedTicketIds=" + revokedTicketIds + ", " +
                "revokedMobileIds=" + revokedMobileIds + ", " +
                "revokedUserIds=" + revokedUserIds +
                "}";
    }

    public String toJson() {
        // Builds three JSON arrays of quoted strings, one per vector. Each vector must be
        // non-null.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{\"revokedTicketIds\":[");

        int i = 0;
        for (i = 0; i < revokedTicketIds.size(); i++) {
            stringBuffer.append("\"");
            // String.valueOf runs first, so non-string ids are rendered through their toString,
            // and a null element becomes the text null.
            stringBuffer.append(Revocation.escapeJSON(String.valueOf(revokedTicketIds.elementAt(i))));
            // A comma follows every element, and the one after the last element is removed below.
            stringBuffer.append("\",");
        }

        // With two ids, the buffer holds two quoted items, each followed by a comma. Dropping the
        // last comma leaves one separator between them. With no ids, the last character is the
        // opening bracket, which must stay, so the check prevents deleting it and the result is
        // [].
        if (revokedTicketIds.size() > 0)
            stringBuffer.deleteCharAt(stringBuffer.length()-1);

        stringBuffer.append("],\"revokedMobileIds\":[");

        for (i = 0; i < revokedMobileIds.size(); i++) {
            stringBuffer.append("\"");
            stringBuffer.append(Revocation.escapeJSON(String.valueOf(revokedMobileIds.elementAt(i))));
            stringBuffer.append("\",");
        }

        // Same trailing-comma trim as for the ticket ids.
        if (revokedMobileIds.size() > 0)
            stringBuffer.deleteCharAt(stringBuffer.length()-1);

        stringBuffer.append("],\"revokedUserIds\":[");

        for (i = 0; i < revokedUserIds.size(); i++) {
            stringBuffer.append("\"");
            stringBuffer.append(Revocation.escapeJSON(String.valueOf(revokedUserIds.elementAt(i))));
            stringBuffer.append("\",");
        }

        if (revokedUserIds.size() > 0)
            stringBuffer.deleteCharAt(stringBuffer.length()-1);

        // Closes the user array and the object. The keys appear in the order revokedTicketIds,
        // revokedMobileIds, revokedUserIds.
        stringBuffer.append("]}");
        return stringBuffer.toString();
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
            // Reads in ticket, mobile, user order, matching writeSignableData rather than the
            // order in which the fields are declared.
            this.revokedTicketIds = (Vector) in.readObject();
            this.revokedMobileIds = (Vector) in.readObject();
            this.revokedUserIds = (Vector) in.readObject();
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
            // The payload written here is exactly what writeSignableData gives a signer. The
            // signature and algorithm stay outside the signed bytes.
            writeSignableData(out);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void writeSignableData(ObjectOutputStream out) {
        try {
            out.writeObject(revokedTicketIds);
            out.writeObject(revokedMobileIds);
            out.writeObject(revokedUserIds);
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
