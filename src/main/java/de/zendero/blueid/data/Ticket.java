/*
 * Describes an access ticket: validity dates, timestamp, commands, partner links for object
 * provider, recipient and mobile device, issuer, owner, optional server parameters and a distinct
 * id, plus a signature and its algorithm name. writeSignableData emits every field except the
 * signature pair, and writeExternal puts signature and algorithm in front of that same block, so
 * the data written for signing reappears unchanged after the signature in the serialized ticket.
 * readExternal reads fields in that combined order, so a change to any of the three methods must
 * be matched in the others. Equality compares distinct id, begin, end and timestamp only.
 */
package de.zendero.blueid.data;

import de.zendero.core.crypto.signature.Signable;
import de.zendero.core.crypto.signature.SignableObject;
import de.zendero.core.data.PartnerLink;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Date;
import java.util.Vector;

public final class Ticket implements Serializable,  Signable, Externalizable, SignableObject {
    private String distinctTicketId;
    private Date begin;
    private Date end;
    private Date timestamp;
    /**
     * Starts as an empty vector so a new ticket returns a non-null list; setCommands and
     * readExternal may replace it, null included.
     */
    private Vector commands = new Vector();
    private PartnerLink objectprovider;
    private PartnerLink recipient;
    private PartnerLink mobileDevice;
    private String issuer;
    private String owner;
    /**
     * Set together with begin and end by the date setters but written and read as separate fields,
     * and have no getter here.
     */
    private Date globalBegin;
    private Date globalEnd;
    private ServerParameters serverParameters;
    private byte[] signature;
    private String signatureAlgorithm;


    public void setBeginDate(final Date begin) {
        // The chained assignment gives begin and globalBegin the same Date reference.
        this.begin = this.globalBegin = begin;
    }

    public Date getBeginDate() {
        return begin;
    }

    public void setEndDate(final Date end) {
        this.end = this.globalEnd = end;
    }

    public Date getEndDate() {
        return end;
    }

    public void setTimestamp(final Date timestamp) {
        this.timestamp = timestamp;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public PartnerLink getObjectprovider() {
        return objectprovider;
    }

    public void setObjectprovider(final PartnerLink objectprovider) {
        this.objectprovider = objectprovider;
    }

    public PartnerLink getRecipient() {
        return recipient;
    }

    public void setRecipient(final PartnerLink recipient) {
        this.recipient = recipient;
    }


    public PartnerLink getMobileDevice() {
        return mobileDevice;
    }

    public void setMobileDevice(final PartnerLink mobileDevice) {
        this.mobileDevice = mobileDevice;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(final String issuer) {
        this.issuer = issuer;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(final String owner) {
        this.owner = owner;
    }

    public Vector getCommands() {
        return commands;
    }

    public void setCommands(final Vector commands) {
        this.commands = commands;
    }

    public ServerParameters getServerParameters() {
        return serverParameters;
    }

    public void setServerParameters(final ServerParameters serverParameters) {
        this.serverParameters = serverParameters;
    }


    public String getDistinctTicketId() {
        return distinctTicketId;
    }

    public void setDistinctTicketId(final String distinctTicketId) {
        this.distinctTicketId = distinctTicketId;
    }

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Ticket ticket = (Ticket) o;

        if (distinctTicketId != null ? !distinctTicketId.equals(ticket.distinctTicketId) : ticket.distinctTicketId != null) {
            return false;
        }
        if (begin != null ? !begin.equals(ticket.begin) : ticket.begin != null) {
            return false;
        }
        if (end != null ? !end.equals(ticket.end) : ticket.end != null) {
            return false;
        }
        return timestamp != null ? timestamp.equals(ticket.timestamp) : ticket.timestamp == null;

    }

    /**
     * Tickets equal under equals share begin, end and timestamp, so they get the same hash.
     */
    public int hashCode() {
        int result;
        result = (begin != null ? begin.hashCode() : 0);
        result = 31 * result + (end != null ? end.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        return result;
    }

    /**
     * Leaves out timestamp, global dates, server parameters and signature.
     */
    public String toString() {
        return "Ticket{" + "distinctTicketId=" + distinctTicketId + ", begin=" + begin + ", end=" + end + ", commands="
                + commands + ", issuer=" + issuer + ", owner=" + owner + ", objectprovider=" + objectprovider + ", recipient="
                + recipient + ", mobileDevice=" + mobileDevice + '}';
    }

    public byte[] getSignature() {
        return signature;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    /**
     * Signature and algorithm come first, then the fields in writeSignableData order.
     */
    public void readExternal(final ObjectInputStream in) {
        try {
            this.signature = (byte[]) in.readObject();
            this.signatureAlgorithm = (String) in.readObject();
            this.globalBegin = (Date) in.readObject();
            this.globalEnd = (Date) in.readObject();
            this.begin = (Date) in.readObject();
            this.end = (Date) in.readObject();
            this.timestamp = (Date) in.readObject();
            // Each partner link is preceded by a presence flag; false means the link was null when
            // written and no link data follows.
            if (!in.readBoolean()) {
                this.objectprovider = null;
            } else {
                this.objectprovider = new PartnerLink();
                ((Externalizable) objectprovider).readExternal(in);
            }
            if (!in.readBoolean()) {
                this.recipient = null;
            } else {
                this.recipient = new PartnerLink();
                ((Externalizable) recipient).readExternal(in);
            }
            if (!in.readBoolean()) {
                this.mobileDevice = null;
            } else {
                this.mobileDevice = new PartnerLink();
                ((Externalizable) mobileDevice).readExternal(in);
            }
            this.issuer = (String) in.readObject();
            this.owner = (String) in.readObject();
            this.commands = (Vector) in.readObject();
            // Same presence-flag scheme: the count byte and entries of the server parameters
            // follow only when the flag is true.
            if (in.readBoolean()) {
                // A newly read ServerParameters has no decryptor, so setDecryptor must be called
                // on it before encrypted entries can be resolved.
                this.serverParameters = new ServerParameters();
                ((Externalizable) serverParameters).readExternal(in);
            } else {
                this.serverParameters = null;
            }
            this.distinctTicketId = (String) in.readObject();
        } catch (final Throwable e) {
            // Any failure leaves the ticket filled only with the fields read so far and propagates
            // as is.
            throw sneakyThrow(e);
        }

    }

    public void setSignature(final byte[] signature) {
        this.signature = signature;
    }

    public void setSignatureAlgorithm(final String algorithm) {
        this.signatureAlgorithm = algorithm;
    }

    public void writeExternal(final ObjectOutputStream out) {
        try {
            out.writeObject(this.signature);
            out.writeObject(this.signatureAlgorithm);

            writeSignableData(out);
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes every ticket field except signature and signatureAlgorithm; this order fixes both the
     * bytes produced for signing and the tail of the stream readExternal expects.
     */
    public void writeSignableData(final ObjectOutputStream out) {
        try {
            out.writeObject(this.globalBegin);
            out.writeObject(this.globalEnd);
            out.writeObject(this.begin);
            out.writeObject(this.end);
            out.writeObject(this.timestamp);
            // A null link is written as false alone, a present one as true followed by its own
            // external form.
            if (objectprovider == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                ((Externalizable) objectprovider).writeExternal(out);
            }
            if (recipient == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                ((Externalizable) recipient).writeExternal(out);
            }
            if (mobileDevice == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                ((Externalizable) mobileDevice).writeExternal(out);
            }
            out.writeObject(this.issuer);
            out.writeObject(this.owner);
            out.writeObject(this.commands);
            // ServerParameters.writeExternal throws a RuntimeException for more than 255 entries;
            // it passes through the catch below unchanged.
            if (serverParameters == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                ((Externalizable) serverParameters).writeExternal(out);
            }
            out.writeObject(this.distinctTicketId);
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Nothing is ever returned; the declared RuntimeException only lets callers write throw
        // sneakyThrow(e) so the compiler sees the method end.
        throw (T) thrown;
    }

}
