package de.zendero.core.util.func;

/**
 * Constant: this predicate always returns true.
 */
public class TruePredicate implements Predicate
{
    /**
     * shared instance of this class
     */
    public static final TruePredicate
        TRUE = new TruePredicate();

    /**
     * no parameters, always returns true
     *
     * @return always true
     */
    public boolean test()
    {
        // Stateless; reuse the shared TRUE instance rather than creating new ones.
        return true;
    }
}
