package de.zendero.core.util.device;

import de.zendero.core.util.excp.BaseException;

/**
 * Thrown when a device can not be started, stopped or used.
 */
public class DeviceException extends BaseException {

    public DeviceException(String message) {
        super(message);
    }
}
