package de.zendero.core.com.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A Bluetooth socket that is used in BlueID to establish a connection to
 * another device with its Bluetooth address and port.
 */
public class AndroidBluetoothSocket {
	
	/** This is to identify that there is no Bluetooth socket on the current Android device. */
	private static final int UNKNOWN_SOCKET = 0;
	/** This is to identify that there is a RFCOMM Bluetooth socket on the current Android device. */
	private static final int RFCOMM_SOCKET = 1;
	/** This is to identify that there is a normal Bluetooth socket on the current Android device. */
	private static final int BLUETOOTH_SOCKET = 2;
	/** This is to identify that there is a service Bluetooth socket on the current Android device. */
	private static final int SERVICE_BLUETOOTH_SOCKET = 3;
	
	/** An indicator which specifies the kind of socket that is accessible on the current Android device. */
	private static final int BLUETOOTH_IMPLEMENTATION = getBluetoothImplementation();
	
	/** An object that contains all socket functionality. */
	private AbstractAndroidBluetoothSocket socketObject;
	
	/**
	 * Tries to find out, which Bluetooth implementations are available.
	 * 
	 * @return an integer which identifies the version of the Bluetooth implementation. That may be one of following: UNKNOWN_SOCKET, RFCOMM_SOCKET, BLUETOOTH_SOCKET or SERVICE_BLUETOOTH_SOCKET
	 * 
	 * @see AndroidBluetoothSocket#UNKNOWN_SOCKET
	 * @see AndroidBluetoothSocket#RFCOMM_SOCKET
	 * @see AndroidBluetoothSocket#BLUETOOTH_SOCKET
	 * @see AndroidBluetoothSocket#SERVICE_BLUETOOTH_SOCKET
	 */
	private static int getBluetoothImplementation() {
		// Runs once during class initialization, on the Bluetooth thread. Variants are checked in
		// this order and the first available one wins.
		final Integer result = AndroidBluetoothTaskExecutorService.submit(new BluetoothTask<Integer, RuntimeException>() {
			@Override
			public Integer call() throws RuntimeException {
				int retval = UNKNOWN_SOCKET;
				if(WrappedServiceBluetoothSocket.isSocketAvailable())
					retval = SERVICE_BLUETOOTH_SOCKET;
				else if(WrappedBluetoothSocket.isSocketAvailable())
					retval = BLUETOOTH_SOCKET;
				else if(WrappedRfCommSocket.isSocketAvailable())
					retval = RFCOMM_SOCKET;
				return retval;
			}
		});
		return (result != null) ? result : UNKNOWN_SOCKET;
	}
	
	/**
	 * A constructor that creates a Bluetooth socket instance without connecting to a device.
	 * For connecting you must invoke the connect() method.
	 * 
	 * @param address
	 *            the address of the device, this is a Bluetooth address
	 * @param channel
	 *            the port
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public AndroidBluetoothSocket(final String address, final int channel) throws IOException {
		// Construction runs on the Bluetooth executor. An IOException raised inside is rethrown to
		// the caller unchanged.
		AndroidBluetoothTaskExecutorService.submit(new BluetoothTask<Object, IOException>() {
			@Override
			public AndroidBluetoothAddress call() throws IOException {
				// getAddress yields the upper-case colon form, or null for an invalid address, and
				// that value is passed on as is.
				final AndroidBluetoothAddress cleanAddress = new AndroidBluetoothAddress(address);
				
				switch(BLUETOOTH_IMPLEMENTATION) {
					case RFCOMM_SOCKET:
						socketObject = new WrappedRfCommSocket(cleanAddress.getAddress(), channel);
						break;
					case BLUETOOTH_SOCKET:
						socketObject = new WrappedBluetoothSocket(cleanAddress.getAddress(), channel);
						break;
					case SERVICE_BLUETOOTH_SOCKET:
						socketObject = new WrappedServiceBluetoothSocket(cleanAddress.getAddress(), channel);
						break;
					default:
						socketObject = null;
						break;
				}
				
				// UNKNOWN_SOCKET leaves no wrapper, so construction fails instead of yielding a
				// socket whose methods all do nothing.
				if(socketObject == null) {
					throw new IOException("Unsupported device");
				}
				
				return null;
			}
		});
		// A timed out or interrupted construction leaves no wrapper either.
		if(socketObject == null) {
			throw new IOException("bluetooth socket could not be created");
		}
	}
	
	/**
	 * Connects to the host.
	 * 
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public void connect() throws IOException {
		// Only connect runs on the Bluetooth thread; the stream getters and close run on the
		// caller's thread.
		if(socketObject != null) {
			AndroidBluetoothTaskExecutorService.submit(new BluetoothTask<Object, IOException>() {
				@Override
				public Object call() throws IOException {
					socketObject.connect();
					return null;
				}
			});
		}
	}
	
	/**
	 * Gets the inputstream of the connection.
	 * 
	 * @return InputStream to the host
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public InputStream getInputStream() throws IOException {
		// Returns null instead of throwing when no wrapper exists.
		return (socketObject != null) ? socketObject.getInputStream() : null;
	}
	
	/**
	 * Gets the outputstream of the connection.
	 * 
	 * @return OutputStream to the host
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public OutputStream getOutputStream() throws IOException {
		return (socketObject != null) ? socketObject.getOutputStream() : null;
	}
	
	/**
	 * Closes the connection.
	 */
	public void close() {
		if(socketObject != null) {
			socketObject.close();
		}
	}
	
}
