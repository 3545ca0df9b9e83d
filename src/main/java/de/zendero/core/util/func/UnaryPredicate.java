package de.zendero.core.util.func;

/**
 * A <code>Predicate</code> with one parameter (as <code>Function</code>)
 *
 */
public interface UnaryPredicate
{
    /**
     * Tests the predicate with given parameter
     *
     * @param param parameter
     * @return true if truth criterion was reached, else false
     */
    boolean test(Object param);
}
