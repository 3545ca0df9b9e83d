package de.zendero.core.util.location;

import de.zendero.core.util.excp.BaseException;

/**
 * Thrown by LocationProvider.getLocation when no coordinate arrives in time.
 */
public class LocationException extends BaseException {

    public LocationException(String s) {
        super(s);
    }
}
