package de.zendero.core.util.device;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Devices without a registered driver are served by a fresh MockDeviceDriver.
 */
public class DefaultDeviceHandler extends DeviceHandler {
    private final Hashtable deviceDrivers = new Hashtable();


    /**
     * The Bluetooth driver classes are tried by name in a fixed order, and the first one that
     * loads and instantiates wins. Loading by name means no driver class has to be present at
     * compile time. If none loads, Bluetooth falls back to the mock driver. The superclass
     * constructor throws if another handler already exists.
     */
    public DefaultDeviceHandler() {
        try {
            registerDeviceDriver(Device.BLUETOOTH, (DeviceDriver) Class.forName(
                    "de.zendero.core.com.bluetooth.RimBluetoothDriver").newInstance());
        } catch (Exception e) {
            try {
                registerDeviceDriver(Device.BLUETOOTH, (DeviceDriver) Class.forName(
                        "de.zendero.core.com.bluetooth.AndroidBluetoothDriver").newInstance());
            } catch (Exception e1) {
                try {
                    registerDeviceDriver(Device.BLUETOOTH, (DeviceDriver) Class.forName(
                            "de.zendero.core.com.bluetooth.JseBluetoothDriver").newInstance());
                } catch (Exception e2) {
                    try {
                        registerDeviceDriver(Device.BLUETOOTH, (DeviceDriver) Class.forName(
                                "de.zendero.core.com.bluetooth.JmeBluetoothDriver").newInstance());
                    } catch (Exception e3) {
                        // do nothing; no bluetooth available
                    }
                }
            }
        }
    }

    /**
     * Replaces any driver registered earlier for the same device.
     */
    public void registerDeviceDriver(Device device, DeviceDriver driver) {
        deviceDrivers.put(device, driver);
    }

    private DeviceDriver getDeviceDriver(Device device) {
        DeviceDriver driver = (DeviceDriver) deviceDrivers.get(device);
        // The mock is created on every call and not stored. Unregistered devices therefore always
        // report as available and running.
        return driver == null ? new MockDeviceDriver(device) : driver;
    }

    /**
     * Start an device.
     *
     * @param device the device to start
     *
     * @throws de.zendero.core.util.device.DeviceException
     *          if the device could not be initialized succesfully
     */
    public void startDevice(Device device) throws DeviceException {
        // The event fires only if start() returns normally, and it also fires for mock drivers.
        getDeviceDriver(device).start();
        fireDeviceEvent(new DeviceEvent(device, DeviceEvent.DEVICE_STARTED));
    }

    /**
     * Stop an device.
     *
     * @param device the device to stop
     *
     * @throws de.zendero.core.util.device.DeviceException
     *          if the device could not be stopped
     */
    public void stopDevice(Device device) throws DeviceException {
        getDeviceDriver(device).stop();
        fireDeviceEvent(new DeviceEvent(device, DeviceEvent.DEVICE_STOPPED));
    }

    /**
     * @param device the device for which the status should be retrieved
     *
     * @return the status of a device
     */
    public DeviceStatus getDeviceStatus(Device device) {
        return getDeviceDriver(device).getDeviceStatus();
    }

    /**
     * Return true, if device is detected.
     *
     * @param device the device to check for availability
     *
     * @return true if the device is available, otherweise false
     */
    public boolean isDeviceAvailable(Device device) {
        return getDeviceDriver(device).isDeviceAvailable();
    }


    /**
     * @return an array of devices for which device drivers are registered
     */
    public Device[] getSupportedDevices() {
        // Lists only devices with registered drivers. Mock-backed devices are left out, so
        // isDeviceSupported is false while isDeviceAvailable is true for them.
        Enumeration en = deviceDrivers.keys();
        Device[] supportedDevices = new Device[deviceDrivers.size()];
        int i = 0;
        while (en.hasMoreElements()) {
            Device device = (Device) en.nextElement();
            supportedDevices[i] = device;
            i++;
        }
        return supportedDevices;
    }
}
