/*
 * Command-line entry point for a desktop JVM. It copies the arguments into system properties,
 * loads a properties configuration from a -config file or from the classpath resource
 * /app.properties, and builds modules from it. The ApplicationManager module receives the
 * configuration, optional modules are loaded in a fixed order, and an ExitHandler is attached if
 * one is configured. Finally the objects listed under app are wrapped in a ListActivator and
 * started through the manager. If the configuration cannot be opened or parsed, the error is
 * logged and main returns without starting anything.
 */
package de.zendero.core.util.app;

import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.activity.Activator;
import de.zendero.core.util.activity.ListActivator;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.conf.impl.PropertiesConfigurationBuilder;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.string.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class JseStarter
{

    private static final Logger log = Logger.getLogger(JseStarter.class);

    public static void main(final String[] args) throws ConfigurationException
    {
        for (int i = 0; i < args.length; i++)
        {
            // Every argument is kept under SYSARG# plus its position. An argument that contains =
            // is also split at the first = into key and value, so -config=my.properties also sets
            // -config to my.properties.
            SystemUtils.setProperty("SYSARG#" + i, args[i]);
            int index = args[i].indexOf("=");
            if (index > -1)
            {
                SystemUtils.setProperty(args[i].substring(0, index), args[i].substring(index + 1));
            }
        }
        InputStream in;
        try
        {
            String customConfig = SystemUtils.getProperty("-config");
            if (StringUtils.isEmpty(customConfig) == false)
            {
                if (new File(customConfig).exists() == false)
                {
                    log.error("file " + customConfig + " does not exist, current path is "
                            + new File(".").getAbsolutePath());
                    // Thrown inside the try, so the catch below logs it and main returns.
                    throw new RuntimeException();
                }
                in = new FileInputStream(customConfig);
            }
            else
            {
                in = JseStarter.class.getResourceAsStream("/app.properties");
                if (in == null)
                {
                    throw new RuntimeException("Configure system property '-D-config=app.properties'");
                }
            }
        }
        catch (Exception e)
        {
            log.error("failed to get InputStream", e);
            return;
        }
        Configuration config;
        try
        {
            config = PropertiesConfigurationBuilder.getInstance().buildConfiguration(in);
        }
        catch (Exception e)
        {
            log.error("failed to load properties", e);
            return;
        }
        finally
        {
            // Runs on both success and failure, so the stream is closed before any module is
            // built.
            StreamUtils.closeConnection(in);
        }

        ApplicationManager applicationManager = (ApplicationManager) loadModuleFromConfig(config, "ApplicationManager");
        applicationManager.setApplicationConfiguration(config);
        // The returned objects are not kept; only building them matters here.
        loadModuleFromConfig(config, "StoreInitializer");
        loadModuleFromConfig(config, "DeviceHandler");
        loadModuleFromConfig(config, "SystemKeyGenerator");
        ExitHandler exitHandler = (ExitHandler) loadModuleFromConfig(config, "ExitHandler");
        if (exitHandler != null)
        {
            applicationManager.setExitHandler(exitHandler);
        }
        try
        {
            //Get the activator;
            Activator activator = new ListActivator(config.getObjects("app"));
            // The manager initialises and starts the activator.
            applicationManager.setApplicationActivator(activator);
        }
        catch (ConfigurationException e)
        {
            log.fatal("failed to get configuration", e);
        }
        catch (Exception e)
        {
            log.fatal("failed to start applications", e);
        }
    }

    /**
     * Loads the module configured under the given name; returns null if none is configured or loading fails.
     */
    private static Object loadModuleFromConfig(Configuration conf, String name)
    {
        Object o = null;
        try
        {
            // Throwable is caught below, so a class that fails to load yields null and a warning
            // instead of aborting startup.
            o = conf.getObject(name, null);
            if (o == null)
            {
                log.info("no module implementation configured: " + name);
            }
            else
            {
                log.info("loaded module: " + name + " " + o.toString());
            }
        }
        catch (Throwable e)
        {
            log.warn("failed to load module: " + name, e);
        }
        return o;
    }

}
