package de.zendero.core.util.activity;

/**
 * Interface that a job
 * supports being stopped.
 */
public interface Stoppable
{
    /**
     * Called once per stop request, in list order or in the order the factory returns.
     */
    void stop();
}
