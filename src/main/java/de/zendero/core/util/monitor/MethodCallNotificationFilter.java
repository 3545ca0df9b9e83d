/*
 * A JMX filter that passes only BEGIN method-call notifications whose method name is in a
 * configured list, so each observed call is reported once and not again at its END.
 */
package de.zendero.core.util.monitor;

import java.util.List;

import javax.management.Notification;
import javax.management.NotificationFilter;

public class MethodCallNotificationFilter implements NotificationFilter {

    private List<String> observedMethods;

    public List<String> getObservedMethods() {
        return observedMethods;
    }

    public void setObservedMethods(List<String> observedMethods) {
        this.observedMethods = observedMethods;
    }

    @Override
    public boolean isNotificationEnabled(Notification notification) {
        if (notification instanceof MethodCallNotification) {
            MethodCallNotification methodCallNotification = (MethodCallNotification) notification;
            // Matching uses the bare method name, so a listed name passes for every class that
            // declares it. The list must be set before the first notification arrives.
            return methodCallNotification.getType().equals(MethodCallNotification.TYPE_BEGIN)
                    && observedMethods.contains(methodCallNotification.getMethod());
        } else
            return false;
    }
}
