package de.zendero.core.util.device;

import de.zendero.core.util.Arrays;

import java.util.Vector;

/**
 * Abstract singleton. Constructing a second subclass instance throws.
 */
public abstract class DeviceHandler {
    private static DeviceHandler INSTANCE;

    protected Vector listeners = new Vector();


    protected DeviceHandler() {
        if (INSTANCE != null) {
            throw new RuntimeException("only one device handler instance can exist!");
        }
        // Set before the subclass constructor body runs, so the instance is already claimed even
        // if that body later fails.
        INSTANCE = this;
    }

    /**
     * @return the device instance
     */
    public static DeviceHandler getInstance() {
        // Null until a handler has been constructed.
        return INSTANCE;
    }

    public synchronized void registerDeviceEventListener(DeviceEventListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Listeners run on the caller's thread while the handler's lock is held, so registering a
     * listener waits until delivery ends.
     */
    public synchronized void fireDeviceEvent(DeviceEvent deviceEvent) {
        for (int i = 0; i < listeners.size(); i++) {
            DeviceEventListener deviceEventListener = (DeviceEventListener) listeners.elementAt(i);
            deviceEventListener.handleDeviceEvent(deviceEvent);
        }
    }

    /**
     * Start an device.
     *
     * @param device the device to start
     *
     * @throws DeviceException if the device could not be initialized succesfully
     */
    public abstract void startDevice(Device device) throws DeviceException;

    /**
     * Stop an device.
     *
     * @param device the device to stop
     *
     * @throws DeviceException if the device could not be stopped
     */
    public abstract void stopDevice(Device device) throws DeviceException;

    /**
     * @param device The device for which status is requested
     *
     * @return the status of a device
     */
    public abstract DeviceStatus getDeviceStatus(Device device);

    /**
     * Return true, if device is detected.
     *
     * @param device the device for which availability should be checked
     *
     * @return true if the device is available, otherwise false
     */
    public abstract boolean isDeviceAvailable(Device device);

    /**
     * @return an array of devices supported on current platform
     */
    public abstract Device[] getSupportedDevices();

    public boolean isDeviceSupported(Device device) {
        // Only devices reported by getSupportedDevices count, not devices that merely resolve to
        // some driver.
        return Arrays.contains(getSupportedDevices(), device);
    }
}
