/*
 * Turns connection lifecycle callbacks into JMX ConnectionNotifications. Each callback builds a
 * notification of the matching type, fills in the connection's address and the current time, and
 * hands it to the injected publisher. The three callbacks are synchronized on this object, so they
 * share one sequence counter without two events getting the same number.
 */
package de.zendero.core.util.monitor;

import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.ConnectionListener;

import org.springframework.jmx.export.notification.NotificationPublisher;
import org.springframework.jmx.export.notification.NotificationPublisherAware;

public class ConnectionNotififier implements ConnectionListener, NotificationPublisherAware {

    private NotificationPublisher notificationPublisher;
    /**
     * Read and incremented only inside the synchronized callbacks, so it counts up from 0 by one
     * for each notification that is actually sent.
     */
    private long sequenceNumber;
    private Object notificationSource;

    public ConnectionNotififier(Object notificationSource) {
        this.notificationSource = notificationSource;
    }

    public void setNotificationPublisher(NotificationPublisher notificationPublisher) {
        this.notificationPublisher = notificationPublisher;
    }

    @Override
    public synchronized void openedConnection(Connection con) {
        // Until a publisher has been injected, events are dropped and the sequence number does not
        // advance.
        if (notificationPublisher != null) {
            ConnectionNotification n = new ConnectionNotification(ConnectionNotification.CONNECTION_STARTED, notificationSource, sequenceNumber++);
            n.setRemoteAddress(con.getAddress());
            n.setTimeStamp(System.currentTimeMillis());
            notificationPublisher.sendNotification(n);
        }
    }

    @Override
    public synchronized void failedToHandleConnection(Connection con, String error) {
        if (notificationPublisher != null) {
            // The error text becomes the notification's message, which the other two event types
            // leave unset.
            ConnectionNotification n = new ConnectionNotification(ConnectionNotification.CONNECTION_FAILURE, notificationSource, sequenceNumber++, error);
            n.setRemoteAddress(con.getAddress());
            n.setTimeStamp(System.currentTimeMillis());
            notificationPublisher.sendNotification(n);
        }
    }

    @Override
    public synchronized void closedConnection(Connection con) {
        if (notificationPublisher != null) {
            ConnectionNotification n = new ConnectionNotification(ConnectionNotification.CONNECTION_ENDED, notificationSource, sequenceNumber++);
            n.setRemoteAddress(con.getAddress());
            n.setTimeStamp(System.currentTimeMillis());
            notificationPublisher.sendNotification(n);
        }
    }
}
