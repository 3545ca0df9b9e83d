/*
 * Concrete manager whose shutdown stops and destroys the current Activator and then ends the JVM.
 * Without force, a registered ExitHandler is asked first on a separate thread, and the application
 * ends only if it agrees. Until setApplicationActivator has been called there is nothing to stop,
 * and shutdown goes straight to exit.
 */
package de.zendero.core.util.app;

import de.zendero.core.util.activity.Activator;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.log.Logger;

public class DefaultApplicationManager extends ApplicationManager implements Configurable
{

    protected Activator activator;

    private static final Logger log = Logger.getLogger(DefaultApplicationManager.class);

    public void requestSuspend()
    {
    }

    public void requestDestroy(boolean force)
    {
        // Routes through the three-argument overload with exit code 0 and no result.
        requestDestroy(force, 0, null);
    }

    public void requestDestroy(boolean force, final int exitCode, final Object exitResult)
    {
        if (force || exitHandler == null)
        {
            destroyApp(exitCode, exitResult);
        }
        else
        {
            // The handler is consulted off the caller's thread, so this method returns before the
            // decision is made; a false answer leaves the application running.
            new Thread()
            {
                public void run()
                {
                    if (exitHandler.proceedWithExit())
                    {
                        destroyApp(exitCode, exitResult);
                    }
                }
            }.start();
        }
    }

    private void destroyApp(int exitCode, Object exitResult)
    {
        try
        {
            if (activator != null)
            {
                activator.stop();
                activator.destroy();
            }
        } catch (Exception e)
        {
            log.error("failed to stop and destroy application", e);
        }

        exit(exitCode, exitResult);
    }

    /**
     * Ends the application once its activator is stopped and destroyed.
     */
    protected void exit(int exitCode, Object exitResult)
    {
        //System EXIT
        System.exit(exitCode);
    }

    /**
     * Sets the activator for the application, then initializes and starts it
     *
     * @param activator the application activator
     */
    public void setApplicationActivator(Activator activator)
    {
        this.activator = activator;
        activator.init();
        activator.start();
    }
}
