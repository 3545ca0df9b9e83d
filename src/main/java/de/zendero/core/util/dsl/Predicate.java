/*
 * Single-method test that CollectionDSL applies to each collection element.
 */
package de.zendero.core.util.dsl;

public interface Predicate<T> {
    public boolean evaluate(T obj);
}
