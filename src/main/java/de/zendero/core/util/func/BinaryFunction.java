package de.zendero.core.util.func;

/**
 * A <code>BinaryFunction</code> function that returns a value.
 */
public interface BinaryFunction
{
    /**
     * Execute the function with given parameters.
     *
     * @param param1 first parameter
     * @param param2 second parameter
     * @return the function value
     */
    Object evaluate(Object param1, Object param2);
}
