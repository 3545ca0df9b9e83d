/*
 * Publishes each log event as a JMX notification through the NotificationPublisher that Spring
 * injects into this managed resource. Events arriving before injection are dropped.
 */
package de.zendero.core.util.log.appender;

import de.zendero.core.util.log.Appender;
import de.zendero.core.util.log.LogEvent;

import javax.management.Notification;

import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.jmx.export.notification.NotificationPublisher;
import org.springframework.jmx.export.notification.NotificationPublisherAware;

@ManagedResource
public class JmxAppender implements Appender, NotificationPublisherAware {

	private NotificationPublisher notificationPublisher;

	private int sequenceNumber;

	public void setNotificationPublisher(NotificationPublisher notificationPublisher) {
		this.notificationPublisher = notificationPublisher;
	}

	/**
	 * Synchronized so sequence numbers rise by one per notification and are never reused.
	 */
	public synchronized void doAppend(LogEvent e) {
		if (notificationPublisher != null) {
			sequenceNumber++;
			// The type is the level's string and the source is the logger name. The text is the
			// message, followed by the event's own toString.
			Notification n = new Notification(e.getLevel().toString(), e.getLogger().getName(), sequenceNumber, System.currentTimeMillis(), e.getMessage() + ", " + e);
			this.notificationPublisher.sendNotification(n);
		}
	}

	public void close() {
	}

}
