/*
 * Ordering callback for Collections.sort, which swaps only on a positive result.
 */
package de.zendero.core.util.collections;

public interface Comparator {
    public int compare(Object a, Object b);
}
