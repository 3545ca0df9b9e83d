/*
 * Holds one parameter value as raw bytes plus a flag telling whether those bytes are encrypted,
 * and writes them as an object followed by a boolean.
 */
package de.zendero.blueid.data;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

public final class ServerParameter implements Serializable, Externalizable {
    /**
     * Stored and returned by reference, so getData hands callers the same array the setter or
     * constructor received.
     */
    private byte[] data;
    private boolean isEncrypted;


    public ServerParameter() {
        super();
    }

    public ServerParameter(final byte[] data, final boolean isEncrypted) {
        super();
        this.data = data;
        this.isEncrypted = isEncrypted;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(final byte[] data) {
        this.data = data;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(final boolean isCrypted) {
        this.isEncrypted = isCrypted;
    }

    /**
     * The array comes from readObject and the flag from readBoolean, mirroring writeExternal; any
     * other order would misalign the stream.
     */
    public void readExternal(final ObjectInputStream in) {
        try {
            this.data = (byte[]) in.readObject();
            this.isEncrypted = in.readBoolean();
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void writeExternal(final ObjectOutputStream out) {
        try {
            out.writeObject(this.data);
            out.writeBoolean(this.isEncrypted);
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
