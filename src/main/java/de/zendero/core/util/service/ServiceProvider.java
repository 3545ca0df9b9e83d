package de.zendero.core.util.service;

import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.log.Logger;

/**
 * Finds the implementation of a service: the property (see SystemUtils.getProperty) names the
 * implementing class, which is created through its no-arg constructor.
 */
public class ServiceProvider {

    private static final Logger log = Logger.getLogger(ServiceProvider.class);

    /**
     * @param property name of the property holding the implementation class name
     * @param type     the service type the implementation must be an instance of
     * @return the new implementation, or null if the property is not set or the class can not be
     *         created as a type
     */
    public static Object locateServiceProvider(String property, Class type) {
        String className = SystemUtils.getProperty(property);
        if (className == null || className.length() == 0) {
            log.debug("no implementation set for " + property);
            return null;
        }
        try {
            Object service = Class.forName(className.trim()).newInstance();
            if (!type.isInstance(service)) {
                log.error(className + " is no " + type.getName());
                return null;
            }
            return service;
        } catch (Exception e) {
            log.error("failed to create " + className + " for " + property, e);
            return null;
        }
    }
}
