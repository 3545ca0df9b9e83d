package de.zendero.core.util.func;

/**
 * Constant: this predicate always returns false.
 */
public class FalsePredicate implements Predicate
{
    /**
     * shared instance of this class
     */
    public static final FalsePredicate
        FALSE = new FalsePredicate();

    /**
     * no parameters, returns always false
     *
     * @return false
     */
    public boolean test()
    {
        // Stateless; reuse the shared FALSE instance rather than creating new ones.
        return false;
    }
}
