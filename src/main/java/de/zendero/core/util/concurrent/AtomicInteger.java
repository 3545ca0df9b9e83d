package de.zendero.core.util.concurrent;

/**
 * A rational replacement for java.util.concurrent.AtomicInteger.
 */
public final class AtomicInteger {

    /**
     * The volatile field makes get and set visible across threads. The arithmetic methods are
     * synchronized because each one reads, changes and writes the value.
     */
    private volatile int value;

    /** Default constructor. Initializes the Atomic to 0. */
    public AtomicInteger() {
        super();
        value = 0;
    }

    /**
     * Constructor initializing the Atomic to a given value.
     * @param value the initial value
     */
    public AtomicInteger(int value) {
        super();
        this.value = value;
    }

    /**
     * Get the value.
     * @return the current value
     */
    public int get() {
        return this.value;
    }

    /**
     * Set the value.
     * @param value the new value
     */
    public void set(int value) {
        this.value = value;
    }

    /** Increments the value by one. */
    public synchronized void increment() {
        // ++ is a read, an add and a write. The lock keeps concurrent increments from being lost.
        this.value++;
    }

    /**
     * Addes an integer to the value.
     * @param value the value to add
     */
    public synchronized void add(int value) {
        // Int arithmetic wraps on overflow. For example, Integer.MAX_VALUE plus 1 gives
        // Integer.MIN_VALUE.
        this.value = (this.value + value);
    }

    /** Decrements the value by one. */
    public synchronized void decrement() {
        this.value--;
    }

    /**
     * Subtracts an integer from the value.
     * @param value the value to subtract
     */
    public synchronized void sub(int value) {
        this.value = (this.value - value);
    }

}
