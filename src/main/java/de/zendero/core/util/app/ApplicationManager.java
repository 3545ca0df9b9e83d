/*
 * Keeps the process-wide application manager. The most recently constructed subclass instance
 * becomes the singleton, and getInstance falls back to creating a DefaultApplicationManager. The
 * stored configuration supplies the name, version, revision and release fields that the getters
 * return. Shutdown requests funnel into the abstract requestDestroy(boolean), which subclasses
 * implement and which may consult an optional ExitHandler. Listeners are kept in a Vector and
 * notified in registration order, and one listener's exception does not stop the others.
 */
package de.zendero.core.util.app;

import de.zendero.core.util.activity.Activator;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.log.Logger;

import java.util.Vector;

public abstract class ApplicationManager implements Configurable
{

    private static ApplicationManager INSTANCE;

    protected ExitHandler exitHandler;

    protected String applicationVersion;

    protected String applicationRevision;
    
    protected String applicationRelease; 

    protected String applicationName;

    private Vector applicationEventListeners = new Vector();

    protected ApplicationManager()
    {
        // Every subclass constructor replaces the singleton, so the last manager built is the one
        // getInstance returns.
        INSTANCE = this;
    }

    private static final Logger log = Logger.getLogger(ApplicationManager.class);

    public static final ApplicationManager getInstance()
    {
        if (INSTANCE == null)
        {
            // The DefaultApplicationManager constructor runs this class's constructor, which
            // assigns INSTANCE, so the new object need not be stored here.
            new DefaultApplicationManager();
        }
        return INSTANCE;
    }

    private Configuration configuration;

    public void configure(Configuration conf) throws ConfigurationException
    {
        setApplicationConfiguration(conf);
    }

    public abstract void requestSuspend();


    /**
     * Shutdown the application
     */
    public void requestDestroy()
    {
        requestDestroy(false);
    }

    /**
     * Shutdown the application
     *
     * @param force true to shutdown regardless of ExitHandler.proceedWithExit()
     */
    public abstract void requestDestroy(boolean force);

    /**
     * Shutdown the application
     *
     * @param force      true to shutdown regardless of ExitHandler.proceedWithExit()
     * @param exitCode   optional exit code
     * @param exitResult optional data that can be handled based on the exitCode
     */
    public void requestDestroy(boolean force, int exitCode, Object exitResult)
    {
        requestDestroy(force);   //default implementation simply ignores the exitCode
    }

    public void setExitHandler(ExitHandler exitHandler)
    {
        this.exitHandler = exitHandler;
    }

    public String getCombinedVersionString()
    {
        // Missing values print as the text null; for example, version 1.2 and revision 345 give
        // "1.2 345".
        return new StringBuffer().append(applicationVersion).append(" ").append(applicationRevision).toString();
    }

    public String getApplicationRevision()
    {
        return applicationRevision;
    }
    
    public String getApplicationRelease()
    {
        return applicationRelease;
    }

    public String getApplicationVersion()
    {
        return applicationVersion;
    }

    public Configuration getApplicationConfiguration()
    {
        return configuration;
    }

    protected void setApplicationConfiguration(Configuration configuration)
    {
        this.configuration = configuration;
        // Each key falls back to null when it is absent, so the getters may return null.
        applicationRevision = configuration.getString("ApplicationManager.revision", null);
        applicationVersion = configuration.getString("ApplicationManager.version", null);
        applicationName = configuration.getString("ApplicationManager.name", null);
        applicationRelease = configuration.getString("ApplicationManager.release", null);
    }


    public String getApplicationName()
    {
        return applicationName;
    }

    /**
     * Registering the same listener twice stores it twice, so it is notified twice for each event.
     */
    public synchronized void registerApplicationEventListener(ApplicationEventListener applicationEventListener)
    {
        applicationEventListeners.addElement(applicationEventListener);
    }

    public synchronized void removeApplicationEventListener(ApplicationEventListener applicationEventListener)
    {
        applicationEventListeners.removeElement(applicationEventListener);
    }

    public synchronized void fireApplicationEvent(ApplicationEvent applicationEvent)
    {
        for (int i = 0; i < applicationEventListeners.size(); i++)
        {
            final ApplicationEventListener applicationEventListener = (ApplicationEventListener) applicationEventListeners
                    .elementAt(i);
            // An exception from one listener is logged and the loop continues, so later listeners
            // still receive the event; Errors are not caught.
            try
            {
                applicationEventListener.applicationEventOccurred(applicationEvent);
            } catch (Exception e)
            {
                log.error("error while handling application event", e);
            }
        }
    }

    public abstract void setApplicationActivator(Activator activator);
}
