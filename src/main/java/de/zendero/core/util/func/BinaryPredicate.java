package de.zendero.core.util.func;

/**
 * A <code>Predicate</code> with two parameters (as <code>Function</code>)
 *
 */
public interface BinaryPredicate
{
    /**
     * Tests the predicate with given parameters
     *
     * @param param1 first parameter
     * @param param2 second parameter
     * @return true if truth criterion was reached, else false
     */
    boolean test(Object param1, Object param2);
}
