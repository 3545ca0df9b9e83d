/*
 * Static helpers for Vector and Hashtable that cover copying, set-like tests, sorting, reversing,
 * comparing and hashing. Element matching goes through contains, and therefore equals, so most
 * helpers cost one linear scan per element looked up. The helpers keep no state, and each one
 * either changes only the Vector passed as the target or builds and returns a new one.
 */
package de.zendero.core.util.collections;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class Collections {
    public static void addAll(Vector addInto, Vector toAdd) {
        int size = toAdd.size();
        for (int i = 0; i < size; i++) {
            addInto.addElement(toAdd.elementAt(i));
        }
    }

    /**
     * Returns false for an empty toSearchFor, since the loop never runs.
     */
    public static boolean containsAnyOf(Vector searchIn, Vector toSearchFor) {
        int size = toSearchFor.size();
        for (int i = 0; i < size; i++) {
            if (searchIn.contains(toSearchFor.elementAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true for an empty toSearchFor; the first missing element ends the scan.
     */
    public static boolean containsAllOf(Vector searchIn, Vector toSearchFor) {
        int size = toSearchFor.size();
        for (int i = 0; i < size; i++) {
            if (!searchIn.contains(toSearchFor.elementAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Bubble sort, O(n²), that moves the smallest remaining element down to index i on each pass.
     * It swaps only when compare is positive, so equal elements keep their order. Example [3,1,2]:
     * when i=0, j=2 leaves 1,2 and j=1 swaps 3,1, giving [1,3,2]; when i=1, j=2 swaps 3,2, giving
     * [1,2,3].
     */
    public static void sort(Vector v, Comparator cmp) {
        int size = v.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = size - 1; j > i; j--) {
                if (cmp.compare(v.elementAt(j - 1), v.elementAt(j)) > 0) {
                    Object tmp = v.elementAt(j - 1);
                    v.setElementAt(v.elementAt(j), j - 1);
                    v.setElementAt(tmp, j);
                }
            }
        }
    }

    /**
     * Each check runs against the target as it grows, so repeats inside from are also added just
     * once.
     */
    public static void copyNonDuplicatesTo(Vector from, Vector to) {
        for (int i = 0; i < from.size(); i++) {
            Object o = from.elementAt(i);
            if (!to.contains(o)) {
                to.addElement(o);
            }
        }
    }

    public static void copyTo(Vector from, Vector to) {
        for (int i = 0; i < from.size(); i++) {
            Object o = from.elementAt(i);
            to.addElement(o);
        }
    }

    /**
     * Compares in order with equals; a null element in v1 at a compared index throws
     * NullPointerException.
     */
    public static boolean equals(Vector v1, Vector v2) {
        if (v1 == v2) {
            return true;
        }

        if ((v1 == null) || (v2 == null)) {
            return false;
        }

        if (v1.size() != v2.size()) {
            return false;
        }

        for (int i = 0; i < v1.size(); i++) {
            if (!(v1.elementAt(i).equals(v2.elementAt(i)))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Values and keys are summed separately, so the result ignores which key maps to which value,
     * ignores order and may wrap on overflow.
     */
    public static int hashCode(Hashtable hashtable) {
        int result = 0;
        Enumeration elements = hashtable.elements();
        Enumeration keys = hashtable.keys();

        while (elements.hasMoreElements()) {
            result += elements.nextElement().hashCode();
        }

        while (keys.hasMoreElements()) {
            result += keys.nextElement().hashCode();
        }

        return result;
    }

    /**
     * An order-independent sum; a null element throws NullPointerException.
     */
    public static int hashCode(Vector vector) {
        int result = 0;

        for (int i = 0; i < vector.size(); i++) {
            result += vector.elementAt(i).hashCode();
        }

        return result;
    }

    public static Object[] vectorToArray(Vector vector) {
        Object[] array = new Object[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            Object o = vector.elementAt(i);
            array[i] = o;
        }
        return array;
    }

    public static void copyTo(Object[] from, Vector to) {
        for (int i = 0; i < from.length; i++) {
            to.addElement(from[i]);
        }
    }

    /**
     * The sizes must match exactly, otherwise it throws before writing anything; the same array is
     * returned.
     */
    public static Object[] copyTo(Vector from, Object[] to) {
        if (from.size() != to.length) {
            throw new RuntimeException("vector size does not match array size");
        }
        for (int i = 0; i < to.length; i++) {
            to[i] = from.elementAt(i);
        }

        return to;
    }

    public static Vector arrayToVector(Object[] array) {
        Vector vector = new Vector();
        for (int i = 0; i < array.length; i++) {
            Object o = array[i];
            vector.addElement(o);
        }
        return vector;
    }

    public static Vector createVectorWithElement(Object element) {
        Vector vector = new Vector();
        vector.addElement(element);

        return vector;
    }

    /**
     * The order follows the Hashtable's enumeration, not insertion order.
     */
    public static Vector getKeys(Hashtable ht) {
        Vector result = new Vector();
        Enumeration en = ht.keys();

        while (en.hasMoreElements()) {
            result.addElement(en.nextElement());
        }

        return result;
    }

    public static Vector getValues(Hashtable ht) {
        Vector result = new Vector();
        Enumeration en = ht.elements();

        while (en.hasMoreElements()) {
            result.addElement(en.nextElement());
        }

        return result;
    }

    /**
     * Makes size/2 swaps from both ends; for size 5 it swaps (0,4) and (1,3), and the middle
     * element stays put.
     */
    public static void reverse(Vector v) {
        int size = v.size();

        for (int i = 0; i < size / 2; i++) {
            Object o1 = v.elementAt(i);
            Object o2 = v.elementAt(size - 1 - i);

            v.setElementAt(o2, i);
            v.setElementAt(o1, size - 1 - i);
        }
    }

    /**
     * An empty result comes back when startInclusive >= endExclusive; indices outside the vector
     * make elementAt throw.
     */
    public static Vector getSubVector(Vector v, int startInclusive,
            int endExclusive) {
        Vector result = new Vector();

        for (int i = startInclusive; i < endExclusive; i++) {
            result.addElement(v.elementAt(i));
        }

        return result;
    }
}
