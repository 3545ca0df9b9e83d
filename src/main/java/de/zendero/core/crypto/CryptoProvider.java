package de.zendero.core.crypto;

import java.util.Vector;

/**
 * Interface for crypto provider
 **/
public interface CryptoProvider {
    /**
     * System property to contain an CryptoProvider implementation class name.
     */
    public static final String PROVIDER_PROPERTY = "de.zendero.core.crypto.CryptoProvider";

    /**
     * Returns the available algorithms for a service
     *
     * @param type the class which is required to implement the
     *             algorithms.
     * @return a Vector with String objects naming the available
     *         implementations.
     */
    public Vector getAvailableAlgorithms(Class type);

    /**
     * Returns an instance of an algorithm implementing the service
     * class.
     *
     * @param type      the class which is required to implement the
     *                  algorithms.
     * @param algorithm the algorithm to be instantiated.
     * @return an instance of the algorithm.
     */
    public Object getImplementation(Class type, String algorithm);
}
