/*
 * A map that holds its keys strongly and its values through WeakReference, so a value can be
 * collected while its key stays stored. get, put and remove return null both for absent keys and
 * for collected values.
 */
package de.zendero.core.util.collections;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class WeakHashtable {

    private Hashtable hashtable = new Hashtable();

    public void clear() {
        hashtable.clear();
    }

    public Object remove(Object key) {
        WeakReference r = (WeakReference) hashtable.remove(key);
        return r == null ? null : r.get();
    }

    public Object put(Object key, Object value) {
        WeakReference r = (WeakReference) hashtable.put(key,
                new WeakReference(value));
        return r == null ? null : r.get();
    }

    public Object get(Object key) {
        WeakReference r = (WeakReference) hashtable.get(key);
        return r == null ? null : r.get();
    }

    /**
     * Stays false once the value has been collected, even though the key is still stored.
     */
    public boolean containsKey(Object key) {
        WeakReference r = (WeakReference) hashtable.get(key);
        return r != null && r.get() != null;
    }

}
