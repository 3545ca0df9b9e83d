package de.zendero.core.util.device;

/**
 * This is a simple device event class.
 */
public class DeviceEvent {
    /**
     * A device was started.
     */
    public static final int DEVICE_STARTED = 1;

    /**
     * A device was stopped.
     */
    public static final int DEVICE_STOPPED = 2;

    /**
     * A device was started and is now ready for communication.
     */
    public static final int DEVICE_READY = 3;

    private Device source;

    private int type;


    public DeviceEvent(Device source, int type) {
        this.source = source;
        this.type = type;
    }


    /**
     * This returns the original source device.
     *
     * @return the source device
     */
    public Device getSource() {
        return source;
    }

    /**
     * Returns one of the DEVICE_ constants.
     *
     * @return the event type
     */
    public int getType() {
        return type;
    }

    /**
     * An unknown type yields only the source name followed by ": ".
     */
    public String toString() {
        String s = source + ": ";
        switch (type) {
            case DEVICE_STARTED:
                s += "DEVICE_STARTED";
                break;
            case DEVICE_STOPPED:
                s += "DEVICE_STOPPED";
                break;
            case DEVICE_READY:
                s += "DEVICE_READY";
                break;
        }
        return s;
    }
}
