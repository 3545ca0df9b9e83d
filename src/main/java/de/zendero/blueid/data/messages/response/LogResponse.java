/*
 * Returns log entries either as a plain string array or as a SealedObject, together with a
 * signature and the name of its algorithm. writeExternal writes the signature and algorithm first
 * and then calls writeSignableData, which writes only the entries and the sealed object. The data
 * handed to a signer therefore holds only the payload. readExternal reads the four values back in
 * that same order.
 */
package de.zendero.blueid.data.messages.response;

import de.zendero.core.crypto.codec.crypto.SealedObject;
import de.zendero.core.crypto.signature.Signable;
import de.zendero.core.crypto.signature.SignableObject;
import de.zendero.core.util.Arrays;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

public class LogResponse implements Serializable, Signable, Externalizable, SignableObject {

    private String signatureAlgorithm;
    private byte[] signature;

    /**
     * Set by the sealed constructor. isSealed and toString use its presence to choose which form
     * is shown.
     */
    private SealedObject sealedObject;
    private String[] entries;

    /**
     * Leaves the sealed object null, so isSealed reports false.
     */
    public LogResponse(String[] entries) {
        this.entries = entries;
    }

    public LogResponse(SealedObject sealedObject) {
        this.sealedObject = sealedObject;
    }

    public boolean isSealed() {
        return this.sealedObject != null;
    }

    public String[] getEntries() {
        return entries;
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
    }

    public SealedObject getSealedEntries() {
        return sealedObject;
    }

    public String toString() {
        if (this.isSealed())
            return "LogResponse[" + sealedObject + "]";
        else
            return "LogResponse[" + Arrays.toString(entries) + "]";
    }

    /**
     * Leaves every field null until readExternal or the setters fill them.
     */
    public LogResponse() {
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
            this.entries = (String[]) in.readObject();
            this.sealedObject = (SealedObject) in.readObject();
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
            // Writes the same layout that writeSignableData produces, so the signed data and the
            // serialized payload match.
            writeSignableData(out);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void writeSignableData(ObjectOutputStream out) {
        try {
            out.writeObject(entries);
            // Both fields are written whether or not they are null, so the reader always sees four
            // objects.
            out.writeObject(sealedObject);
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
