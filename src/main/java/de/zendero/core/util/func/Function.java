package de.zendero.core.util.func;

/**
 * A <code>Function</code> function that returns a value, but takes no parameters.
 */
public interface Function
{
    /**
     * Executes the function.
     *
     * @return result of the function execution
     */
    Object evaluate();
}
