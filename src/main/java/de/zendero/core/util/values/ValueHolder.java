package de.zendero.core.util.values;

/**
 * Holds one value that may be set later, e.g. by another thread. Users synchronize, wait and
 * notify on the holder itself.
 */
public class ValueHolder {

    private Object value;

    /**
     * True once setValue was called, even with null.
     */
    private boolean hasValue = false;

    public synchronized void setValue(Object value) {
        this.value = value;
        this.hasValue = true;
    }

    public synchronized Object getValue() {
        return value;
    }

    public synchronized boolean hasValue() {
        return hasValue;
    }
}
