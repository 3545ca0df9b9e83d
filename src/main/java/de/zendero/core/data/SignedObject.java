package de.zendero.core.data;

import de.zendero.core.crypto.signature.Signable;
import de.zendero.core.crypto.signature.SignableObject;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

/**
 * A SignedObject is a object specified by an instance and also a signature value over the serialized bis stream of this instance.
 *
 * @see Signable
 */
public final class SignedObject implements Signable, Serializable, Externalizable, SignableObject {
    private Object object;
    private byte[] signature_field;
    private String signature_algorithm_field;

    public SignedObject(Object object) {
        // The object must be something the stream's writeObject can handle, since it is written
        // that way.
        this.object = object;
    }

    /**
     * Gets the object.
     *
     * @return the object.
     */
    public Object getObject() {
        return object;
    }

    /**
     * Default constructor for re-instantation of this class e.g. a serialization.
     */
    public SignedObject() {
    }

    public byte[] getSignature() {
        return signature_field;
    }

    public String getSignatureAlgorithm() {
        return signature_algorithm_field;
    }

    public void readExternal(ObjectInputStream in) {
        // The order must mirror writeExternal: signature, algorithm, then the object.
        try {
            signature_field = (byte[]) in.readObject();
            signature_algorithm_field = (String) in.readObject();
            object = (Object) in.readObject();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void setSignature(byte[] signature) {
        signature_field = signature;
    }

    public void setSignatureAlgorithm(String algorithm) {
        signature_algorithm_field = algorithm;
    }

    public void writeExternal(ObjectOutputStream out) {
        try {
            out.writeObject(signature_field);
            out.writeObject(signature_algorithm_field);
            // Only the wrapped object follows the signature fields. The signature does not cover
            // itself or the algorithm name.
            writeSignableData(out);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void writeSignableData(ObjectOutputStream out) {
        try {
            // These bytes are the signable data. Changing how the object is written changes both
            // the stored form and what existing signatures were made over.
            out.writeObject(object);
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
