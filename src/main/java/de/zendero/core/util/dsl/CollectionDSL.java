/*
 * Evaluates a Predicate over the elements of a collection to answer all, none or some questions;
 * each method visits every element even after the answer is settled, so the predicate runs once
 * per element.
 */
package de.zendero.core.util.dsl;

import java.util.Collection;
import java.util.Iterator;

public class CollectionDSL {
    /**
     * An empty collection yields true here and in none, but false in some.
     */
    public static <T> boolean all(Collection<T> l, Predicate<T> p) {
        boolean ret = true;
        Iterator<T> it = l.iterator();
        while (it.hasNext()) {
            T o = it.next();
            if (!p.evaluate(o)) {
                ret = false;
            }
        }
        return ret;
    }

    public static <T> boolean none(Collection<T> l, Predicate<T> p) {
        boolean ret = true;
        Iterator<T> it = l.iterator();
        while (it.hasNext()) {
            T o = it.next();
            if (p.evaluate(o)) {
                ret = false;
            }
        }
        return ret;
    }

    public static <T> boolean some(Collection<T> l, Predicate<T> p) {
        boolean ret = false;
        Iterator<T> it = l.iterator();
        while (it.hasNext()) {
            T o = it.next();
            if (p.evaluate(o)) {
                ret = true;
            }
        }
        return ret;
    }
}
