package de.zendero.core.com.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Implementation of RFCommBluetoothClient for Android Devices. This
 * implementation creates sockets through reflected methods in the Android API.
 * 
 * All reflected methods will be wraped in this Class.
 * 
 */
public class WrappedServiceBluetoothSocket extends AbstractAndroidBluetoothSocket {

	/**
	 * RFCommSocket Base UUID
	 */
	private static final String BASE_UUID = "00000000-0000-1000-8000-00805F9B34FB";

	protected static final String SOCKET_CLASS_NAME = "android.bluetooth.BluetoothSocket";

	/**
	 * Class that has to be present for this socket to be available
	 */
	private static final String SPP_PORT_BLUETOOTH_CLASS_NAME = "android.bluetooth.BluetoothSppPort";

	/************** The following String variables are the names of the BlueTooth Adapter classes */
	private static final String BLUETOOTH_ADAPTER_CLASS_NAME = "android.bluetooth.BluetoothAdapter";
	private static final String BLUETOOTH_DEVICE_CLASS_NAME = "android.bluetooth.BluetoothDevice";

	/**
	 * Set by isSocketAvailable(); null until it has run successfully.
	 */
	private static Class BLUETOOTH_ADAPTER_CLASS;
	private static Class BLUETOOTH_DEVICE_CLASS;

	/************** The following Strings are method names ********************************/
	private static final String GET_DEFAULT_ADAPTER_METHOD_NAME = "getDefaultAdapter";
	private static final String GET_REMOTE_DEVICE_METHOD_NAME = "getRemoteDevice";
	private static final String CREATE_RFCOMM_SOCKET_METHOD_NAME = "createRfcommSocketToServiceRecord";
	private static final String CONNECT_METHOD_NAME = "connect";
	private static final String GET_INPUT_STREAM_METHOD_NAME = "getInputStream";
	private static final String GET_OUTPUT_STREAM_METHOD_NAME = "getOutputStream";
	private static final String CLOSE_METHOD_NAME = "close";

	/************** The following are signatures and handles of the reflected Methods */
	private static final Class[] GET_DEFAULT_ADAPTER_METHOD_SIGNATURE = NULL_CLASS;
	private static Method GET_DEFAULT_ADAPTER_METHOD;
	private static final Class[] GET_REMOTE_DEVICE_METHOD_SIGNATURE = new Class[] { String.class };
	private static Method GET_REMOTE_DEVICE_METHOD;
	private static final Class[] CREATE_RFCOMM_SOCKET_METHOD_SIGNATURE = new Class[] { UUID.class };
	private static Method CREATE_RFCOMM_SOCKET_METHOD;
	private static final Class[] CONNECT_METHOD_SIGNATURE = NULL_CLASS;
	private static Method CONNECT_METHOD;
	private static final Class[] GET_INPUT_STREAM_METHOD_SIGNATURE = NULL_CLASS;
	private static Method GET_INPUT_STREAM_METHOD;
	private static final Class[] GET_OUTPUT_STREAM_METHOD_SIGNATURE = NULL_CLASS;
	private static Method GET_OUTPUT_STREAM_METHOD;
	private static final Class[] CLOSE_METHOD_SIGNATURE = NULL_CLASS;
	private static Method CLOSE_METHOD;

	/************** The reflected socket instance */
	private Object socketObject;

	/**
	 * Returns whether the Socket is available or not. Loads the reflected
	 * Socket classes and methods.
	 * 
	 * @return <code>true</code> socket available, else false
	 */
	public static boolean isSocketAvailable() {
		boolean retval = false;
		try {
			// Only the presence of this class is checked; if it is missing, the socket counts as
			// unavailable.
			Class.forName(SPP_PORT_BLUETOOTH_CLASS_NAME);
			SOCKET_CLASS = Class.forName(SOCKET_CLASS_NAME);
			BLUETOOTH_ADAPTER_CLASS = Class.forName(BLUETOOTH_ADAPTER_CLASS_NAME);
			BLUETOOTH_DEVICE_CLASS = Class.forName(BLUETOOTH_DEVICE_CLASS_NAME);
			// Runs only after all classes are loaded, since the lookups need them. Handles
			// resolved by an earlier call are kept, so a later call only fills in those still
			// null.
			getReflectedMethods();
			retval = true;
		} catch (Exception e) {
			// Only SOCKET_CLASS is reset here; class and method fields set before the failure keep
			// their values.
			SOCKET_CLASS = null;
		}
		return retval;
	}

	/**
	 * Relies on isSocketAvailable() having returned true, because the method handles are filled in
	 * only there. A failure while creating the socket is reported by the constructor as an
	 * IOException carrying the original cause.
	 */
	public WrappedServiceBluetoothSocket(String address, int channel) throws IOException {
		super(address, channel);
		try {
			Object bluetoothAdapter = invokeStaticMethod(GET_DEFAULT_ADAPTER_METHOD, NULL_OBJECT);
			Object bluetoothDevice = invokeMethod(GET_REMOTE_DEVICE_METHOD, bluetoothAdapter, new Object[] { address });
			socketObject = invokeMethod(CREATE_RFCOMM_SOCKET_METHOD, bluetoothDevice, new Object[] { getUUID(channel) });
		} catch (Exception e) {
			socketObject = null;
			IOException ioe = new IOException("Could not create socket: " + e);
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * Gets all methods through reflection that are needed to create a SOCKET
	 * connection. If something goes wrong an exception will be thrown and the
	 * class will not be available
	 */
	private static void getReflectedMethods() throws Exception {
		if (GET_DEFAULT_ADAPTER_METHOD == null) {
			GET_DEFAULT_ADAPTER_METHOD = BLUETOOTH_ADAPTER_CLASS.getMethod(GET_DEFAULT_ADAPTER_METHOD_NAME, GET_DEFAULT_ADAPTER_METHOD_SIGNATURE);
		}
		if (GET_REMOTE_DEVICE_METHOD == null) {
			GET_REMOTE_DEVICE_METHOD = BLUETOOTH_ADAPTER_CLASS.getMethod(GET_REMOTE_DEVICE_METHOD_NAME, GET_REMOTE_DEVICE_METHOD_SIGNATURE);
		}
		if (CREATE_RFCOMM_SOCKET_METHOD == null) {
			CREATE_RFCOMM_SOCKET_METHOD = BLUETOOTH_DEVICE_CLASS.getMethod(CREATE_RFCOMM_SOCKET_METHOD_NAME, CREATE_RFCOMM_SOCKET_METHOD_SIGNATURE);
		}
		if (CONNECT_METHOD == null) {
			CONNECT_METHOD = SOCKET_CLASS.getMethod(CONNECT_METHOD_NAME, CONNECT_METHOD_SIGNATURE);
		}
		if (GET_INPUT_STREAM_METHOD == null) {
			GET_INPUT_STREAM_METHOD = SOCKET_CLASS.getMethod(GET_INPUT_STREAM_METHOD_NAME, GET_INPUT_STREAM_METHOD_SIGNATURE);
		}
		if (GET_OUTPUT_STREAM_METHOD == null) {
			GET_OUTPUT_STREAM_METHOD = SOCKET_CLASS.getMethod(GET_OUTPUT_STREAM_METHOD_NAME, GET_OUTPUT_STREAM_METHOD_SIGNATURE);
		}
		if (CLOSE_METHOD == null) {
			CLOSE_METHOD = SOCKET_CLASS.getMethod(CLOSE_METHOD_NAME, CLOSE_METHOD_SIGNATURE);
		}
	}

	/**
	 * Gets the UUID for the given RFCommChannel. Each UUID has the same layout:
	 * 00000000-0000-1000-8000-00805F9B34FB The first 8 characters will be
	 * replaced by the hex characters of the RFCommChannelNumber.
	 * 
	 * @param channelNumber
	 * @return the generated UUID instance
	 */
	private static UUID getUUID(int channelNumber) {
		String channel = String.format("%08x", channelNumber);
		// The base UUID has eight zeros in a row only in its first group, so only that group is
		// replaced. Example: channel 10 gives hex "a", padded to "0000000a", giving
		// 0000000a-0000-1000-8000-00805F9B34FB.
		String uuidString = BASE_UUID.replace("00000000", channel);
		return UUID.fromString(uuidString);
	}

	@Override
	public void connect() throws IOException {
		invokeMethod(CONNECT_METHOD, socketObject, NULL_OBJECT);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return (InputStream) invokeMethod(GET_INPUT_STREAM_METHOD, socketObject, NULL_OBJECT);
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return (OutputStream) invokeMethod(GET_OUTPUT_STREAM_METHOD, socketObject, NULL_OBJECT);
	}

	@Override
	public void close() {
		try {
			// An IOException from closing is ignored, so close() never reports a failure.
			invokeMethod(CLOSE_METHOD, socketObject, NULL_OBJECT);
		} catch (IOException ex) {
		}
	}

}
