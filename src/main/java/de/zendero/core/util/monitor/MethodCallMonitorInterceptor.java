/*
 * A method interceptor that brackets each intercepted call with two JMX notifications, one of type
 * BEGIN before the target runs and one of type END after it returns or throws. Both carry the
 * method name, the declaring class name as source, the calling user and, if a device requester is
 * set, the calling device. The caller details are fetched once per call and reused in both
 * notifications, so each BEGIN/END pair describes the same caller.
 */
package de.zendero.core.util.monitor;

import de.zendero.core.util.info.DeviceIdRequester;
import de.zendero.core.util.info.SystemUserIdRequester;
import de.zendero.core.util.info.UserIdRequester;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.jmx.export.notification.NotificationPublisher;
import org.springframework.jmx.export.notification.NotificationPublisherAware;

@ManagedResource
public class MethodCallMonitorInterceptor implements MethodInterceptor, NotificationPublisherAware {

    private NotificationPublisher notificationPublisher;
    private long sequenceNumber;

    /**
     * Used as the caller lookup unless another requester is injected through the setter.
     */
    private UserIdRequester methodCallerRequester = new SystemUserIdRequester();
    /**
     * Optional; while it is null, notifications carry a null device.
     */
    private DeviceIdRequester methodCallerDeviceRequester = null;

    public void setMethodCallerRequester(UserIdRequester methodCallerRequester) {
        this.methodCallerRequester = methodCallerRequester;
    }

    public void setMethodCallerDeviceRequester(DeviceIdRequester methodCallerDeviceRequester) {
        this.methodCallerDeviceRequester = methodCallerDeviceRequester;
    }

    public void setNotificationPublisher(NotificationPublisher notificationPublisher) {
        this.notificationPublisher = notificationPublisher;
    }

    /**
     * Synchronized because invoke itself is not, and concurrent calls would otherwise race on the
     * counter. A pair's numbers need not be adjacent: with two overlapping calls, BEGIN might get
     * 0 and END get 3.
     */
    private synchronized long nextSequenceNumber() {
        return sequenceNumber++;
    }

    @Override
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {
        String methodCaller = methodCallerRequester.requestUserId();
        String methodCallerDevice = (methodCallerDeviceRequester == null) ? null : methodCallerDeviceRequester.requestDeviceId();

        String method = methodInvocation.getMethod().getName();
        // The declaring class name serves as the notification source, so a listener can tell
        // same-named methods in different services apart.
        String service = methodInvocation.getMethod().getDeclaringClass().getName();

        MethodCallNotification n = new MethodCallNotification(MethodCallNotification.TYPE_BEGIN, service, nextSequenceNumber());
        n.setMethod(method);
        n.setMethodCallerUser(methodCaller);
        n.setMethodCallerDevice(methodCallerDevice);
        n.setTimeStamp(System.currentTimeMillis());
        notificationPublisher.sendNotification(n);
        try {
            // The target's result or exception passes through unchanged; the finally block sends
            // END in both cases, so every BEGIN that was sent gets a matching END.
            return methodInvocation.proceed();
        } finally {
            n = new MethodCallNotification(MethodCallNotification.TYPE_END, service, nextSequenceNumber());
            n.setMethod(method);
            n.setMethodCallerUser(methodCaller);
            n.setMethodCallerDevice(methodCallerDevice);
            n.setTimeStamp(System.currentTimeMillis());
            notificationPublisher.sendNotification(n);
        }
    }
}
