/*
 * Stand-in for org.mixare.reality.PhysicalPlace of the mixare augmented-reality library, which
 * no repository serves. Only what the project and the Marker stand-in use.
 */
package org.mixare.reality;

public class PhysicalPlace {
    private final double latitude;
    private final double longitude;
    private final double altitude;

    public PhysicalPlace(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }
}
