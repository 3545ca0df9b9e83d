/*
 * A JMX notification for connection events: the three type strings mark a connection as started,
 * failed or ended, and the added remote address tells which peer the event is about.
 */
package de.zendero.core.util.monitor;

import javax.management.Notification;

public class ConnectionNotification extends Notification {
    public static final String CONNECTION_STARTED = "Connection.STARTED";
    public static final String CONNECTION_FAILURE = "Connection.FAILURE";
    public static final String CONNECTION_ENDED = "Connection.ENDED";

    /**
     * Stays null until setRemoteAddress is called, because neither constructor takes an address.
     */
    private String remoteAddress;

    public ConnectionNotification(String type, Object source, long sequenceNumber) {
        super(type, source, sequenceNumber);
    }

    public ConnectionNotification(String type, Object source, long sequenceNumber, String msg) {
        super(type, source, sequenceNumber, msg);
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }
}
