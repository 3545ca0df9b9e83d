package de.zendero.core.util.device;

/**
 * DefaultDeviceHandler creates Bluetooth drivers by class name, so those implementations need a
 * public no-argument constructor.
 */
public interface DeviceDriver {
    /**
     * @return the device represented through this driver
     */
    Device getDevice();

    /**
     * Start an device. This method call should be performed synchronous (or shortly after event).
     *
     * @throws de.zendero.core.util.device.DeviceException
     *          if the device could not initialized succesfully
     */
    void start() throws DeviceException;

    /**
     * Stop an device. This method call should be performed synchronous (or shortly after event).
     *
     * @throws de.zendero.core.util.device.DeviceException
     *          if the device could not be stopped
     */
    void stop() throws DeviceException;

    /**
     * @return the status of a device
     */
    DeviceStatus getDeviceStatus();

    /**
     * Return true, if device is detected.
     *
     * @return true if the device is available, otherwise false
     */
    boolean isDeviceAvailable();
}
