/*
 * Chooses and caches one DeviceDiscovery. It reflectively instantiates the JME implementation,
 * falls back to the JSE one if that class cannot be loaded, created or cast, and throws if neither
 * works. Once one succeeds, later calls return the same instance without reflection.
 */
package de.zendero.core.com.bluetooth;

/**
 * Tells you which DeviceDiscovery to use.
 * 
 * @see DeviceDiscovery
 */
public class DeviceDiscoveryFactory {
    private static DeviceDiscovery INSTANCE;

    public static DeviceDiscovery getDeviceDiscoverer() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        try {
            Class cls = Class.forName("de.zendero.core.com.bluetooth.JmeDeviceDiscovery");
            INSTANCE = (DeviceDiscovery) cls.newInstance();
            return INSTANCE;
        } catch (Exception e) {
            // fall back to the JSE implementation
        }
        try {
            Class cls = Class.forName("de.zendero.core.com.bluetooth.JseDeviceDiscovery");
            INSTANCE = (DeviceDiscovery) cls.newInstance();
            return INSTANCE;
        } catch (Exception e) {
            // no implementation available
        }
        throw new RuntimeException("can't find a DeviceDiscoverer implementation! " +
                "Have you included com-jse or com-jme?");
    }
}
