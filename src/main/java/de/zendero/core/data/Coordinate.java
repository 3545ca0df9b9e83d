package de.zendero.core.data;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.io.IOException;

/**
 * A point on the earth: latitude and longitude in degrees (south and west negative), altitude in
 * meters.
 */
public final class Coordinate implements Serializable, Externalizable {
    private double latitude;
    private double longitude;
    private double altitude;

    /**
     * Constructs an empty Coordinate, to be filled by readExternal.
     */
    public Coordinate() {
    }

    public Coordinate(double latitude, double longitude, double altitude) {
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

    /**
     * @see Object#toString()
     */
    public String toString() {
        return "Coordinate{" + latitude + ", " + longitude + ", " + altitude + '}';
    }

    public void readExternal(ObjectInputStream in) throws IOException {
        // The order must match writeExternal.
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
    }

    public void writeExternal(ObjectOutputStream out) throws IOException {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeDouble(altitude);
    }
}
