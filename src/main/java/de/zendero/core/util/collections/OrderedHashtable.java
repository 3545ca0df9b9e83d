/*
 * A Hashtable that also keeps its mappings as Entry objects in a Vector in first-insertion order.
 * The overridden mutators update both stores together under the table's lock. Size, emptiness,
 * entry enumeration, equality, hashing and serialization read the Vector, while lookups go to the
 * Hashtable. Serialization writes a one-byte count and then key/value pairs in order, and reading
 * replays them through put so the order is rebuilt.
 */
package de.zendero.core.util.collections;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.persistence.Externalizable;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Rebuilding the Vector in the constructor is not needed, because put keeps both structures in
 * step.
 */
public class OrderedHashtable extends Hashtable implements Externalizable {

    /**
     * Loaded by name in the static block and used only to set up the logger.
     */
    static Class orderedHashtableClass;
    private final static Logger log;

    static {
        if (orderedHashtableClass == null) {
            orderedHashtableClass = classForName("de.zendero.core.util.collections.OrderedHashtable");
        }
        log = Logger.getLogger(orderedHashtableClass);
    }

    static final Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Converts a checked lookup failure into an Error so the static initializer can use
            // it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    private Vector orderedElements = new Vector(25);

    public OrderedHashtable() {
        super(50);
    }

    public synchronized int getSize() {
        return orderedElements.size();
    }

    public synchronized void clear() {
        orderedElements.removeAllElements();
        super.clear();
    }

    public synchronized boolean contains(Object value) {
        return super.contains(value);
    }

    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    public synchronized Object get(Object key) {
        return super.get(key);
    }

    public synchronized boolean isEmpty() {
        return orderedElements.isEmpty();
    }

    public synchronized void putAll(Hashtable hashtable) {
        Enumeration en = hashtable.keys();
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            put(key, hashtable.get(key));
        }
    }

    /**
     * The Hashtable is updated first; it throws on a null key or value before the Vector changes.
     * A key already listed keeps its position and has its value replaced, so re-putting never
     * reorders or duplicates.
     */
    public synchronized Object put(Object key, Object value) {
        Object oldValue = super.put(key, value);

        //update value in vector
        boolean found = false;
        Enumeration enume = orderedElements.elements();
        while (enume.hasMoreElements()) {
            de.zendero.core.util.collections.Entry entry = (de.zendero.core.util.collections.Entry) enume.nextElement();
            if (entry.getKey().equals(key)) {
                entry.setValue(value);
                found = true;
                break;
            }
        }
        // The Hashtable reported no old value, yet the key was already listed; the existing entry
        // is updated and only a warning is logged.
        if (oldValue == null && found) {
            log.warn("(err2003) found " + key + " but value already in hashtable!! Nokia VM BUG!! we have a workaround for this included. " + orderedElements);
        }

        if (!found) {
            orderedElements.addElement(new de.zendero.core.util.collections.Entry(key, value));
        }

        return oldValue;
    }

    /**
     * Only the first matching entry is dropped; keys absent from the list leave it unchanged.
     */
    public synchronized Object remove(Object key) {
        Object oldValue = super.remove(key);

        //remove entry from vector
        for (int i = 0; i < orderedElements.size(); i++) {
            de.zendero.core.util.collections.Entry entry = (de.zendero.core.util.collections.Entry) orderedElements.elementAt(i);
            if (entry.getKey().equals(key)) {
                orderedElements.removeElementAt(i);
                break;
            }
        }

        return oldValue;
    }

    /**
     * Yields Entry objects in insertion order, backed by the live Vector.
     */
    public Enumeration getEntries() {
        return orderedElements.elements();
    }

    /**
     * Entries go through put, so they follow any entries already in the table, and repeated keys
     * keep their first position.
     */
    public synchronized void readExternal(ObjectInputStream in)
            throws IOException {
        int size = in.readUnsignedByte();
        orderedElements.ensureCapacity(size);

        for (int i = 0; i < size; i++) {
            Object key = in.readObject();
            Object value = in.readObject();
            put(key, value);
        }
    }

    public synchronized void writeExternal(ObjectOutputStream out)
            throws IOException {
        final int size = orderedElements.size();
        // the size is written as a single unsigned byte
        if (size > 255) {
            throw new RuntimeException(
                    "only up to 255 entries are supported for serialization");
        }

        out.writeByte(size);

        Enumeration enume = orderedElements.elements();
        while (enume.hasMoreElements()) {
            de.zendero.core.util.collections.Entry entry = (de.zendero.core.util.collections.Entry) enume.nextElement();
            out.writeObject(entry.getKey());
            out.writeObject(entry.getValue());
        }
    }

    /**
     * The lists are compared position by position, so insertion order takes part in equality.
     */
    public synchronized boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (this.getClass() != o.getClass())) {
            return false;
        }

        final OrderedHashtable that = (OrderedHashtable) o;

        return Collections.equals(orderedElements, that.orderedElements);
    }

    public synchronized int hashCode() {
        // Sums the entry hash codes, so the result does not depend on order.
        return Collections.hashCode(orderedElements);
    }
}
