package de.zendero.core.util.nmea;

import de.zendero.core.util.string.StringUtils;

/**
 * Position part of the NMEA sentences. Like GPSSats, the setters take the raw field text and keep
 * the old value when the field is empty.
 */
public class GPSPosition {
    // ~ Instance fields //////////////////////////////////////////////////////////////////////////

    private double lat; // Breite in Grad, Sueden negativ

    private double lng; // Laenge in Grad, Westen negativ

    private double height; // no sentence read here carries it, so it stays 0

    private double speed; // Knoten, wie im RMC-Satz

    private double cog; // Kurs ueber Grund in Grad

    private String time; // hhmmss.sss (UTC)

    private String date; // ddmmyy

    // ~ Methods //////////////////////////////////////////////////////////////////////////////////

    public double getLat() {
        return lat;
    }

    /**
     * @param lat latitude as ddmm.mmmm, e.g. "4807.038" is 48 degrees 7.038 minutes
     * @param ns  "N" or "S"
     */
    public void setLat(String lat, String ns) {
        if (!StringUtils.isEmpty(lat))
            this.lat = toDegrees(lat, "S".equals(ns));
    }

    public double getLng() {
        return lng;
    }

    /**
     * @param lng longitude as dddmm.mmmm
     * @param ew  "E" or "W"
     */
    public void setLng(String lng, String ew) {
        if (!StringUtils.isEmpty(lng))
            this.lng = toDegrees(lng, "W".equals(ew));
    }

    public double getHeight() {
        return height;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        if (!StringUtils.isEmpty(speed))
            this.speed = Double.parseDouble(speed);
    }

    public double getCog() {
        return cog;
    }

    public void setCog(String cog) {
        if (!StringUtils.isEmpty(cog))
            this.cog = Double.parseDouble(cog);
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The minutes are the two digits before the decimal point and everything after it.
     */
    private static double toDegrees(String value, boolean negative) {
        double raw = Double.parseDouble(value);
        int degrees = (int) (raw / 100);
        double result = degrees + (raw - degrees * 100) / 60.0;
        return negative ? -result : result;
    }

    public String toString() {
        return "GPSPosition{lat=" + lat + ", lng=" + lng + ", speed=" + speed + ", cog=" + cog + ", time=" + time + ", date=" + date + '}';
    }
}
