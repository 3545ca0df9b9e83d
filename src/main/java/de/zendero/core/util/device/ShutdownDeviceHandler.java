/*
 * Shuts devices down on destroy: fetches the shared DeviceHandler, then asks it to stop Bluetooth,
 * WiFi, GPRS, GPS and GSM in that order. Each stop call has its own try block, so a failing device
 * is logged and the remaining devices are still stopped.
 */
package de.zendero.core.util.device;

import de.zendero.core.util.activity.Destroyable;
import de.zendero.core.util.log.Logger;

/**
 * Destroy devices.
 */
public class ShutdownDeviceHandler implements Destroyable {
    private static final Logger log = Logger.getLogger(ShutdownDeviceHandler.class);

    /**
     * Stops all known devices; failures are logged and do not stop the remaining devices.
     */
    public void destroy() {
        DeviceHandler deviceHandler;
        try {
            deviceHandler = DeviceHandler.getInstance();
        } catch (Exception e) {
            log.error("failed to get device handler", e);
            return;
        }
        try {
            // With DefaultDeviceHandler, a device without a registered driver gets a mock driver
            // whose stop does nothing, yet a DEVICE_STOPPED event is still fired to listeners.
            deviceHandler.stopDevice(Device.BLUETOOTH);
        } catch (Exception e) {
            log.warn("(err1022) failed to stop bluetooth device", e);
        }
        try {
            deviceHandler.stopDevice(Device.WIFI);
        } catch (Exception e) {
            log.warn("failed to stop wifi device", e);
        }
        try {
            deviceHandler.stopDevice(Device.GPRS);
        } catch (Exception e) {
            log.warn("failed to stop gprs device", e);
        }
        try {
            deviceHandler.stopDevice(Device.GPS);
        } catch (Exception e) {
            log.warn("failed to stop gps device", e);
        }
        try {
            deviceHandler.stopDevice(Device.GSM);
        } catch (Exception e) {
            log.warn("failed to stop gsm device", e);
        }
    }
}
