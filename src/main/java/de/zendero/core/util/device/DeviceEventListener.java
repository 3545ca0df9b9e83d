package de.zendero.core.util.device;

/**
 * This interface is responsible for handling device events.
 */
public interface DeviceEventListener {
    /**
     * A device event occurred. Events might be delivered in arbitrary
     * Threads.
     *
     * @param deviceEvent the event that occurred
     */
    void handleDeviceEvent(DeviceEvent deviceEvent);
}
