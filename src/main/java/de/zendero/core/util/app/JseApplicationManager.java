package de.zendero.core.util.app;

import de.zendero.core.util.activity.Activator;

public class JseApplicationManager extends DefaultApplicationManager
{

    /**
     * Sets the activator for the application and stops it on JVM shutdown
     * 
     * @param activator the application activator
     */
    public void setApplicationActivator(final Activator activator)
    {
        super.setApplicationActivator(activator);
        // The hook reads the field when the JVM shuts down, so it stops whichever activator is
        // current at that point, not necessarily the one passed here.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
                JseApplicationManager.this.activator.stop();
            }
        });
    }
}
