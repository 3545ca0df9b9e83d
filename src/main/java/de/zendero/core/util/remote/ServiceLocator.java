package de.zendero.core.util.remote;

/**
 * Gives access to services, e.g. remote ones through generated stubs.
 */
public interface ServiceLocator {

    /**
     * Returns an implementation of the given service interface.
     */
    Object lookup(Class serviceInterface);

    /**
     * Returns the implementation of the default service interface.
     */
    Object lookupDefault();
}
