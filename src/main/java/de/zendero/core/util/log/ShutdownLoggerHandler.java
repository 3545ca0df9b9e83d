package de.zendero.core.util.log;

import de.zendero.core.util.activity.Destroyable;

/**
 * Shutdown handler for loggers.
 *
 * @see de.zendero.core.util.activity.Destroyable
 */
public class ShutdownLoggerHandler implements Destroyable {

    /**
     * Destroy loggers.
     */
    public void destroy() {
        // All logger cleanup is left to Logger.shutdown.
        Logger.shutdown();
    }
}
