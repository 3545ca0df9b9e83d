/*
 * Fixed set of five device constants whose toString returns the given name; a device is told apart
 * from the others only by its instance.
 */
package de.zendero.core.util.device;

public class Device {
    public static final Device BLUETOOTH = new Device("BLUETOOTH");

    public static final Device GPS = new Device("GPS");

    public static final Device GSM = new Device("GSM");

    public static final Device WIFI = new Device("WIFI");

    public static final Device GPRS = new Device("GPRS");

    private final String myName;

    /**
     * Private, so no devices exist beyond the constants above; with no equals override, Hashtable
     * keys match by identity.
     */
    private Device(String name) {
        myName = name;
    }

    public String toString() {
        return myName;
    }
}
