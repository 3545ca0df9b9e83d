package de.zendero.core.util.collections;

/**
 * A key and its value, e.g. one element of an OrderedHashtable.
 */
public class Entry {

    private final Object key;
    private Object value;

    public Entry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String toString() {
        return key + "=" + value;
    }
}
