package de.zendero.core.util.activity;

/**
 * Interface that a job
 * supports the (re-)start state.
 */
public interface Startable
{
    /**
     * Activators keep no state between calls, so this may be called more than once.
     */
    void start();
}
