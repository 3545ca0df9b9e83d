package de.zendero.core.util.concurrent;

/**
 * A rational replacement for java.util.concurrent.atomic.AtomicBoolean.
 */
public final class AtomicBoolean {

    /**
     * The volatile field makes plain get and set visible across threads. compareAndSet and
     * getAndSet lock on this instance, so they are atomic with respect to each other.
     */
    private volatile boolean bool;

    /** Default constructor. Initializes the Atomic to false. */
    public AtomicBoolean() {
        super();
        bool = false;
    }

    /**
     * Constructor initializing the Atomic to a given value.
     * @param bool the initial value
     */
    public AtomicBoolean(boolean bool) {
        super();
        this.bool = bool;
    }

    /**
     * Get the value.
     * @return the current value
     */
    public boolean get() {
        return bool;
    }

    /**
     * Set the value.
     * @param bool the new value
     */
    public void set(boolean bool) {
        this.bool = bool;
    }

    /**
     * Compare and set. If the current value equals 'from', set the value to 'to'.
     * @param from the value to compare to
     * @param to the value to set if the current value equals 'from'
     * @return <code>true</code> if the value could be exchanged
     */
    public synchronized boolean compareAndSet(boolean from, boolean to) {
        boolean result;

        // The test and the write share the instance lock. If two threads both call
        // compareAndSet(false, true), exactly one of them gets true.
        if (this.bool == from) {
            this.bool = to;
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Get and set. Internally sets the value and returns the previous.
     * @param newValue the new value
     * @return the previous value
     */
    public synchronized boolean getAndSet(boolean newValue) {
        // The read and the write happen under the same lock as compareAndSet, so no exchange can
        // slip in between them.
        boolean retVal = this.bool;
        this.bool = newValue;

        return retVal;
    }

}
