package de.zendero.core.util.info;

/**
 * Tells from which device a call comes.
 */
public interface DeviceIdRequester {
    String requestDeviceId();
}
