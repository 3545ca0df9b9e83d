package de.zendero.core.util.device;

/**
 * This is a state object of a device.
 */
public class DeviceStatus {
    private boolean isRunning;

    /**
     * Null when created through the single-argument constructor.
     */
    private String deviceAddress;

    public DeviceStatus(boolean running) {
        this.isRunning = running;
    }

    /**
     * The address may be null. Per the getter's own note, only Bluetooth devices supply it.
     */
    public DeviceStatus(boolean running, String deviceAddress) {
        this.isRunning = running;
        this.deviceAddress = deviceAddress;
    }

    /**
     * @return wether the device is started
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * @return address of device. only bluetooth devices
     *         support this so far
     */
    public String getDeviceAddress() {
        return deviceAddress;
    }
}
