/*
 * Holds one session's id, timestamps, key bytes and attached Context, and writes and reads them
 * through the project's object streams. The constructor lowercases the id and stamps both times
 * with one clock reading. The no-argument constructor leaves every field at its default for
 * readExternal to fill. writeExternal and readExternal must keep the same field order, with a
 * boolean flag marking whether a context follows.
 */
package de.zendero.core.util.session;

import de.zendero.core.util.context.Context;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

public final class Session implements Serializable, Externalizable {
    public static final byte SESSION_INITIATE = 1;
    public static final byte SESSION_OK = 2;
    public static final byte SESSION_TIMED_OUT = 3;
    public static final byte SESSION_ERROR = 4;
    public static final byte SESSION_NO_INPUT = -1;
    /**
     * The constructor lowercases this value; setId stores its argument as given.
     */
    private String id;
    private long lastAccessedTime;
    private long creationTime;
    private byte[] sessionKey;
    private Context sessionContext;

    public Session(String id) {
        this.sessionContext = new Context();
        this.id = id.toLowerCase();
        // Chained assignment gives creationTime and lastAccessedTime the identical millisecond
        // value.
        this.lastAccessedTime =
                this.creationTime = System.currentTimeMillis();
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreationTime() {
        return this.creationTime;
    }

    public long getLastAccessedTime() {
        return this.lastAccessedTime;
    }

    public void setLastAccessedTime(long t) {
        this.lastAccessedTime = t;
    }

    public byte[] getSessionKey() {
        return this.sessionKey;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    public Context getSessionContext() {
        return this.sessionContext;
    }

    public String toString() {
        return "Session{" +
                "id='" + this.id + '\'' +
                ", creationTime=" + this.creationTime +
                ", lastAccessedTime=" + this.lastAccessedTime +
                ", sessionContext=" + this.sessionContext +
                '}';
    }

    public Session() {

    }

    @Override
    public void readExternal(ObjectInputStream in) {
        try {
            this.id = (String) in.readObject();
            this.creationTime = in.readLong();
            this.lastAccessedTime = in.readLong();
            this.sessionKey = (byte[]) in.readObject();
            // Reset first so that a stream whose flag is false leaves no context, even if this
            // object had one before.
            this.sessionContext = null;
            if(in.readBoolean()) {
                // A fresh Context is built and then filled from the stream, so its fields must
                // follow the flag in the same order writeExternal emitted them.
                this.sessionContext = new Context();
                ((Externalizable) this.sessionContext).readExternal(in);
            }
        } catch (Throwable t) {
            // Any failure, including checked stream exceptions, reaches the caller unwrapped.
            throw rethrow(t);
        }
    }

    @Override
    public void writeExternal(ObjectOutputStream out) {
        try {
            out.writeObject(this.id);
            out.writeLong(this.creationTime);
            out.writeLong(this.lastAccessedTime);
            out.writeObject(this.sessionKey);
            if(this.sessionContext == null) {
                out.writeBoolean(false);
            }
            else {
                out.writeBoolean(true);
                ((Externalizable) this.sessionContext).writeExternal(out);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // passes checked exceptions on without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the compiler treat any Throwable as unchecked; the declared
        // return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
