package de.zendero.core.util.func;

/**
 * A <code>UnaryFunction</code> function that returns a value.
 */
public interface UnaryFunction
{
    /**
     * Execute the function with given parameters.
     *
     * @param param first parameter
     * @return the function value
     */
    Object evaluate(Object param);
}
