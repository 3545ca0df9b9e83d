/*
 * Stand-in for de.zendero.io.socket.BluetoothSocketAddress of the native device library, which
 * is not to be had. Only the members the project uses: a MAC address given as text.
 */
package de.zendero.io.socket;

public class BluetoothSocketAddress {
    private final String mac;

    /**
     * @param mac the address as six hex pairs, with or without ':' between them; null gives an
     *            invalid address
     */
    public BluetoothSocketAddress(String mac) {
        this.mac = mac == null ? null : mac.replace(":", "").toUpperCase();
    }

    public boolean isValid() {
        return mac != null && mac.matches("[0-9A-F]{12}");
    }

    /**
     * @param separator put between the hex pairs; null puts none
     */
    public String getMacAddressString(String separator) {
        if (!isValid()) {
            return "";
        }
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0 && separator != null) {
                s.append(separator);
            }
            s.append(mac, i, i + 2);
        }
        return s.toString();
    }
}
