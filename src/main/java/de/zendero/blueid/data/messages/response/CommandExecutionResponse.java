/*
 * Bundles the value returned from the mobile device, a server return value and an optional
 * RevokeResponse for transfer over the object stream. writeExternal writes the two return values
 * first as generic objects. It then writes a presence flag and, when a revoke response is set,
 * that response's own fields, including its signature. readExternal mirrors this order exactly, so
 * any change to one method must be made in the other.
 */
package de.zendero.blueid.data.messages.response;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

public final class CommandExecutionResponse implements Serializable, Externalizable {

    private RevokeResponse revokeResponse;
    private Object mobileDeviceReturnValue;
    /**
     * Declared as Object, but the constructor and the setter accept only byte arrays. readExternal
     * assigns whatever object the stream yields.
     */
    private Object serverReturnValue;

    public CommandExecutionResponse() {
        super();
    }

    /**
     * Leaves the revoke response null, so writeExternal writes a false flag for it.
     */
    public CommandExecutionResponse(Object mobileDeviceReturnValue) {
        this.mobileDeviceReturnValue = mobileDeviceReturnValue;
        this.serverReturnValue = null;
    }

    public CommandExecutionResponse(Object mobileDeviceReturnValue, byte[] serverReturnValue) {
        this.mobileDeviceReturnValue = mobileDeviceReturnValue;
        this.serverReturnValue = serverReturnValue;
    }

    public Object getMobileDeviceReturnValue() {
        return mobileDeviceReturnValue;
    }

    public void setMobileDeviceReturnValue(Object mobileDeviceReturnValue) {
        this.mobileDeviceReturnValue = mobileDeviceReturnValue;
    }

    public Object getServerReturnValue() {
        return serverReturnValue;
    }

    public void setServerReturnValue(byte[] serverReturnValue) {
        this.serverReturnValue = serverReturnValue;
    }

    /**
     * Returns null unless the response was set or was read from a stream whose flag was true.
     */
    public RevokeResponse getRevokeTicketResponse() {
        return revokeResponse;
    }

    public void setRevokeTicketResponse(RevokeResponse revokedTicket) {
        this.revokeResponse = revokedTicket;
    }

    public String toString() {
        return "CommandExecutionResponse " +
                "{" +
                mobileDeviceReturnValue + ", " +
                serverReturnValue + ", " +
                revokeResponse +
                "}";
    }

    public void readExternal(ObjectInputStream in) {
        try {
            this.mobileDeviceReturnValue = in.readObject();
            this.serverReturnValue = in.readObject();

            // Reset before the flag is read so that a reused instance does not keep an earlier
            // revoke response.
            this.revokeResponse = null;

            boolean b = in.readBoolean();
            if (b == true) {
                this.revokeResponse = new RevokeResponse();
                ((Externalizable) this.revokeResponse).readExternal(in);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void writeExternal(ObjectOutputStream out) {
        try {
            out.writeObject(mobileDeviceReturnValue);
            out.writeObject(serverReturnValue);

            if (revokeResponse == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                ((Externalizable) this.revokeResponse).writeExternal(out);
            }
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
