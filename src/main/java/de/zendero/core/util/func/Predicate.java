package de.zendero.core.util.func;

/**
 * A truth criterion with no parameters.
 */
public interface Predicate
{

    /**
     * Executes the predicate without any parameters. It may look up
     * global data or the system's environment to determine the truth.
     *
     * @return true if the truth criterion was meet, else false
     */
    boolean test();
}
