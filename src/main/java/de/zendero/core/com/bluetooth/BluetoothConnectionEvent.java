/*
 * Models one Bluetooth connection event (a start, stop or error kind, a device string and a client
 * MAC string) and builds it from a '#'-separated text line. The nested Type keeps one shared
 * instance per name in a static map. That lets parse look up the kind by its text, and lets events
 * compare their types by identity.
 */
package de.zendero.core.com.bluetooth;

import java.util.HashMap;
import java.util.Map;

/**
 * represents an asynchronous event that happened during Bluetooth communication.
 * 
 */
class BluetoothConnectionEvent {

    /**
	 * Type of an BluetoothConnectionEvent.
	 */
    public static class Type {

    	/**
    	 * This map must be declared before the constants. Static fields initialize in textual
    	 * order, and each Type constructor puts itself into this map, so moving it below them
    	 * would leave it null during construction.
    	 */
    	private static final Map TYPES = new HashMap();
    	
    	public static final Type START = new Type("start");
		public static final Type STOP = new Type("stop");
		public static final Type ERROR = new Type("error");

		private final String myName;
		
		private Type(String name) {
    		this.myName = name;
    		TYPES.put(name, this);
    	}

    	public String toString() {
    		return myName;
    	}
    	
    	public static Type getTypeByName(String name) {
    		return (Type)TYPES.get(name);
    	}
        
    }

    private final Type type;
	private final String device;
    private final String clientMac;
    
    BluetoothConnectionEvent(Type type, String device, String clientMac) {
        this.type = type;
		this.device = device;
        this.clientMac = clientMac;
    }

    /**
     * Parses a line of the form type#device#clientMac.
     * @param line
     * @return the parsed event
     */
    public static BluetoothConnectionEvent parse(String line) {
        // Example: "stop#dev1#aabbcc" splits into three parts and gives STOP, "dev1" and "aabbcc".
        // split drops trailing empty parts, so "start#dev1#" yields only two and is rejected. An
        // unknown first part such as "open" throws rather than producing an event with a null
        // type.
        String[] elements = line.split("#");
        if (elements.length != 3) {
            throw new RuntimeException("failed to parse event");
        }
        Type type = Type.getTypeByName(elements[0]);
        if (type == null) {
            throw new RuntimeException("unknown type: " + elements[0]);
        }
        return new BluetoothConnectionEvent(type, elements[1], elements[2]);
    }

	public Type getType() {
		return type;
	}

	public String getDevice() {
		return device;
	}

	public String getClientMac() {
		return clientMac;
	}

	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BluetoothConnectionEvent that = (BluetoothConnectionEvent) o;

        if (clientMac != null ? !clientMac.equals(that.clientMac) : that.clientMac != null) return false;
        if (device != null ? !device.equals(that.device) : that.device != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;

        return true;
    }

    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (device != null ? device.hashCode() : 0);
        result = 31 * result + (clientMac != null ? clientMac.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "BluetoothConnectionEvent{" +
                "type=" + type +
                ", device='" + device + '\'' +
                ", clientMac='" + clientMac + '\'' +
                '}';
    }

}
