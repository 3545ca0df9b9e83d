/*
 * Holds one position part and one satellite part, each created empty, that
 * NMEAProcessor.updateGpsData fills in; the getters return the same instances that the processor
 * changes in place.
 */
package de.zendero.core.util.nmea;

public class GPSData {
    // ~ Instance fields //////////////////////////////////////////////////////////////////////////

    private GPSPosition gpspos = new GPSPosition();

    private GPSSats gpssats = new GPSSats();

    // ~ Methods //////////////////////////////////////////////////////////////////////////////////

    public GPSPosition getGpspos() {
        return gpspos;
    }

    public void setGpspos(GPSPosition gpspos) {
        this.gpspos = gpspos;
    }

    public GPSSats getGpssats() {
        return gpssats;
    }

    public void setGpssats(GPSSats gpssats) {
        this.gpssats = gpssats;
    }
}
