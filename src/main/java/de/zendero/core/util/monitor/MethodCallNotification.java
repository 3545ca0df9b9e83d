/*
 * A JMX notification for one side of an intercepted method call, with type BEGIN or END. Next to
 * the base fields it holds the method name and the calling user and device, all set through
 * setters after construction; toString lists them together with the source and type.
 */
package de.zendero.core.util.monitor;

import javax.management.Notification;

public class MethodCallNotification extends Notification {

    public static final String TYPE_BEGIN = "MethodCall.BEGIN";
    public static final String TYPE_END = "MethodCall.END";

    private String methodCallerUser;
    private String methodCallerDevice;
    private String method;

    /**
     * There is no message constructor; the interceptor passes the declaring class name as the
     * source.
     */
    public MethodCallNotification(String type, Object source, long sequenceNumber) {
        super(type, source, sequenceNumber);
    }

    public String getMethodCallerUser() {
        return methodCallerUser;
    }

    public void setMethodCallerUser(String methodCallerUser) {
        this.methodCallerUser = methodCallerUser;
    }

    public String getMethodCallerDevice() {
        return methodCallerDevice;
    }

    public void setMethodCallerDevice(String methodCallerDevice) {
        this.methodCallerDevice = methodCallerDevice;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String toString() {
        // The source is printed under the label service, matching how the interceptor fills it.
        return "MethodCallNotification{" +
                "methodCallerUser='" + methodCallerUser + '\'' +
                ", methodCallerDevice='" + methodCallerDevice + '\'' +
                ", method='" + method + '\'' +
                ", service='" + super.getSource() + '\'' +
                ", type='" + super.getType() + '\'' +
                '}';
    }
}
