package de.zendero.core.util.device;

/**
 * Fallback for devices with no driver. Start and stop do nothing, and it always reports running
 * and available.
 */
public class MockDeviceDriver implements DeviceDriver {
    private Device device;

    public MockDeviceDriver(Device device) {
        this.device = device;
    }

    /**
     * @return the device represented through this driver
     */
    public Device getDevice() {
        return device;
    }

    /**
     * Start an device.
     *
     * @throws de.zendero.core.util.device.DeviceException
     *          if the device could not initialized succesfully
     */
    public void start() throws DeviceException {
    }

    /**
     * Stop an device.
     *
     * @throws de.zendero.core.util.device.DeviceException
     *          if the device could not be stopped
     */
    public void stop() throws DeviceException {
    }

    /**
     * @return the status of a device
     */
    public DeviceStatus getDeviceStatus() {
        // A new status each call: running, with a null address.
        return new DeviceStatus(true);
    }

    /**
     * Return true, if device is detected.
     * Mock device is always available.
     *
     * @return true for mock device
     */
    public boolean isDeviceAvailable() {
        return true;
    }
}
